/*
 * Wraps one recommended_courses_id string, which has no default and must be given.
 */
package com.renvezo.dietitian.appnet

data class RecommendedCourseRequestView(
    var recommended_courses_id: String
)
