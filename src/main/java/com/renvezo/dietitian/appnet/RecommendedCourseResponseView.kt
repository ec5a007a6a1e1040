/*
 * Carries one recommended course as plain strings: images, lecturer details, title, introduction,
 * video, identifier and creation time.
 */
package com.renvezo.dietitian.appnet

data class RecommendedCourseResponseView (
    var cover_img:String,
    var created_at:String,
    var head_img:String,
    var illustrate:String,
    var introduce:String,
    var lecturer_img:String,
    var lecturer_name:String,
    var lecturer_title:String,
    var recommended_courses_id:String,
    var title:String,
    var video:String,
        )
