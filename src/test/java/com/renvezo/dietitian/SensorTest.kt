package com.renvezo.dietitian

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvezo.dietitian.appui.ChooseSensorActivity
import com.renvezo.dietitian.utils.PreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.sensor.Jm1300
import java.time.Duration

/** Choosing the sensor: the scan lists the JM1300 stand-in, the server checks it, the choice is saved. */
@RunWith(RobolectricTestRunner::class)
class SensorTest {
    @Before
    fun setUp() {
        Session.login()
        Jm1300.install()
    }

    private fun scan(): Pair<ChooseSensorActivity, RecyclerView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), ChooseSensorActivity::class.java).putExtra("SELECTED_DEVICE", "")
        val activity = Robolectric.buildActivity(ChooseSensorActivity::class.java, intent).setup().get()
        // The screen scans for ScanningDuration, then lists what it found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ChooseSensorActivity.ScanningDuration.toLong()))
        val list = activity.findViewById<RecyclerView>(R.id.rv_act_choose_sensor_list)
        list.measure(0, 0); list.layout(0, 0, 600, 1200)
        return activity to list
    }

    @Test
    fun theScanListsTheSensorAndChoosingItSavesIt() {
        val (activity, list) = scan()
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(Jm1300.MAC.replace(":", ""), row.findViewById<TextView>(R.id.tv_item_choose_sensor_list_sensor_mac).text.toString())
        row.findViewById<TextView>(R.id.tv_item_choose_sensor_list_sensor_choose_button).performClick()
        assertTrue(StubServer.await { activity.isFinishing })
        assertEquals("D43639130001", PreferencesHelper(activity).loadStringValue("SELECTED_DEVICE", ""))
    }
}
