/*
 * Opens the pulse-test comparison screen for the report id passed in the launching intent, logs
 * that id, and closes when the title area is tapped.
 */
package com.renvezo.dietitian.appui

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.renvezo.dietitian.R

class ComparePulseTestOneActivity: AppCompatActivity() {
    var report_id: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getStringExtra returns null when the extra is absent, which replaces the "" initializer
        // and is logged as "null".
        report_id = intent.getStringExtra("report_id")
        setContentView(R.layout.activity_compare_pulsetest)
        Log.d("lxc", report_id.toString())

        val cl_about_title = findViewById<ConstraintLayout>(R.id.cl_about_title)
        cl_about_title.setOnClickListener {
            finish()
        }
    }

}
