/*
 * One attachment entry: a file type and an id, both empty by default.
 */
package com.renvezo.dietitian.appnet

data class PublishTeletextBRequestModel(
    var file_type :String = "",
    var id :String = "",
)
