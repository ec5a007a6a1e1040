package com.renvezo.dietitian.appnet

import java.io.Serializable

//省-市-区

    class AreaView(
            var province: String,
            var city: String,
            var area: String
     ):Serializable
