/*
 * Declares an empty class with no properties or methods.
 */
package com.renvezo.dietitian.appnet

class NullDataModel
