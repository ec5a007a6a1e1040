/*
 * Generic envelope naming a service and method, with a typed request payload.
 */
package com.renvezo.dietitian.appnet

data class RenveZoApiRequest<T>(
    val service: String,
    val method: String,
    val request: T
)
