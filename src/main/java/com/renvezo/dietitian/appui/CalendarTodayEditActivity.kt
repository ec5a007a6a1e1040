/*
 * Reuses the add screen for an existing agenda item: before the form is drawn it copies the item's
 * values over the defaults, then saves through editTodayAgenda with its own success text.
 */
package com.renvezo.dietitian.appui

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AddTodayAgendaRequestModel
import com.renvezo.dietitian.appnet.AddTodayAgendaResponseModel
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetTodayAgendaDataResponseModel
import com.renvezo.dietitian.appnet.JwtUtils
import retrofit2.Call

/**
 * The add form filled in from the agenda in extra "sendTodayAgendaDataResponseModel"
 * (CalendarTodayDetailActivity), saving with editTodayAgenda.
 */
class CalendarTodayEditActivity : CalendarTodayAddActivity() {

    override fun fill() {
        // A missing extra or one of another type gives null, leaving the add defaults and a blank
        // form under the edit title.
        val item = intent.getSerializableExtra("sendTodayAgendaDataResponseModel") as? GetTodayAgendaDataResponseModel
        if (item != null) {
            agenda_id = item.agenda_id
            // An empty value from the server keeps the default instead of sending an empty code
            // back.
            agenda_type = item.agenda_type.ifEmpty { agenda_type }
            status = item.status.ifEmpty { status }
            // Times may be epoch seconds, 13-digit milliseconds or date text; ten digits are
            // multiplied by 1000.
            if (item.start_time.isNotEmpty()) startMillis = CalendarUtil1.transferString2Date(item.start_time).timeInMillis
            if (item.end_time.isNotEmpty()) endMillis = CalendarUtil1.transferString2Date(item.end_time).timeInMillis
            remind_type = item.remind_type.ifEmpty { remind_type }
            advance_time_type = item.advance_time_type.ifEmpty { advance_time_type }
            advance_time = item.advance_time.ifEmpty { advance_time }
            repeated_way = item.repeated_way.ifEmpty { repeated_way }
            repeated_day = item.repeated_day
            findViewById<EditText>(R.id.et_calendar_add_content).setText(item.content)
            findViewById<EditText>(R.id.et_calendar_add_des).setText(item.description)
            findViewById<CheckBox>(R.id.cb_calendar_add_is_day).isChecked = item.is_day == "1"
        }
        findViewById<TextView>(R.id.tv_calendar_add_title).setText(R.string.workbench_agenda_edit)
        // Called last so the copied values are what get shown.
        super.fill()
    }

    override fun send(model: AddTodayAgendaRequestModel): Call<AddTodayAgendaResponseModel> =
        AppNetutil().request().editTodayAgenda(JwtUtils().buildHeader(this), model)

    override val doneText = "修改成功"
}
