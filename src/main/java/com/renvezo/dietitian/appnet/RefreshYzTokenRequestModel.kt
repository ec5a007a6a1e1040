package com.renvezo.dietitian.appnet

import java.io.Serializable

/**
 * Payload of the rpc refreshYzToken; nothing in the app sends it yet.
 */
class RefreshYzTokenRequestModel : Serializable
