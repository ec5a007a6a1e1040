/*
 * Thrown by DeviceSession.connect, with a SessionExceptionEnum name as its message, when
 * connectGatt returns null.
 */
package com.jalberel.bluetooth.session

class SessionException(message: String) : Exception(message);
