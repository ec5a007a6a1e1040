/*
 * Carries a single required agenda_id string; the data class supplies equality and copy.
 */
package com.renvezo.dietitian.appnet

data class DeleteTodayAgendaRequestModel(
    val agenda_id: String
)
