/*
 * Three selection states for a report: unselected, selected first, or second.
 */
package com.renvezo.dietitian.appnet

enum class HealthReportFlagStatus {
    SELECTABLE_UNSELECTED,
    SELECTABLE_SELECTED_FIRST,
    SELECTABLE_SELECTED_SECOND
}
