/*
 * Describes one file attached to a teletext entry, by id and file type.
 */
package com.renvezo.dietitian.appnet

data class GetTeletextListDResponseModel(
    var file_type: String = "",
    var id: String = "",
)
