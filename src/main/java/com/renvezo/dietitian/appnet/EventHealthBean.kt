/*
 * Bundles a HealthReportViewModel with type, user id and profile id strings, which init copies
 * into mutable properties.
 */
package com.renvezo.dietitian.appnet

class EventHealthBean(healthReportViewModel:HealthReportViewModel,type:String,userId:String,userProfileId:String) {
    var type: String=""
    var userId:String=""
    var userProfileId:String=""
    /**
     * Always assigned in init, so reading it never throws as uninitialized.
     */
    lateinit var healthReportViewModel:HealthReportViewModel
    init {
        this.healthReportViewModel=healthReportViewModel
        this.type=type
        this.userId=userId
        this.userProfileId=userProfileId
    }
}
