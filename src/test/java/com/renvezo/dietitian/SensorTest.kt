package com.renvezo.dietitian

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jalberel.bluetooth.session.Device
import com.jalberel.bluetooth.session.DeviceModel
import com.jalberel.bluetooth.session.DeviceScanner
import com.jalberel.bluetooth.session.IDeviceScanCallback
import com.renvezo.dietitian.appui.AppealActivity
import com.renvezo.dietitian.appui.ChooseSensorActivity
import com.renvezo.dietitian.appui.HealthQuestionnaireActivity
import com.renvezo.dietitian.appui.PulseTestActivity
import com.renvezo.dietitian.utils.MD5Util
import kotlin.math.abs
import kotlin.math.roundToInt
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
import org.robolectric.shadows.ShadowDialog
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

    @Test
    fun aMeasurementOnTheSensorIsSubmittedWithItsSamples() {
        val app = RuntimeEnvironment.getApplication()
        PreferencesHelper(app).saveStringValue("SELECTED_DEVICE", Jm1300.MAC.replace(":", ""))
        // The measure tab passes the scanned device as JSON, with the customer and the hand.
        var scanned: Device? = null
        DeviceScanner.create(app, listOf(DeviceModel.JM1300), null).startScan(object : IDeviceScanCallback {
            override fun onDeviceDiscovered(device: Device) { scanned = device }
        })
        val intent = Intent(app, PulseTestActivity::class.java)
            .putExtra("SELECTED_DEVICE", Gson().toJson(scanned))
            .putExtra("USER_ID", "c3001")
            .putExtra("USER_PROFILE_ID", "p3001")
            .putExtra("SELECTED_HAND", 2)
            .putExtra("gender", "女性")
        val controller = Robolectric.buildActivity(PulseTestActivity::class.java, intent).setup()
        val activity = controller.get()
        // On a phone, the close and back arrows and the device's status lie on the screen.
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2340)
        for (id in listOf(R.id.tv_act_pulse_test_arrow_down, R.id.tv_act_pulse_test_arrow_left, R.id.tv_act_pulse_test_device_status)) {
            val v = activity.findViewById<View>(id)
            val at = IntArray(2).also { v.getLocationInWindow(it) }
            assertTrue(activity.resources.getResourceEntryName(id), v.height > 0 && at[1] + v.height <= 2340)
        }
        // The sensor streams 8000 points in real time at its sample rate.
        val deadline = System.currentTimeMillis() + 60000
        var next: Intent? = null
        var pastConnectTimeout = false
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // Once the sensor streams, the scan's connect timeouts passing change nothing.
            if (!pastConnectTimeout && Jm1300.sent.size() > 0) {
                pastConnectTimeout = true
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
                assertEquals(null, ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_dialog_connect_sensor_failed_know_button))
            }
            // Other screens it may open on the way (the help pages) are passed over.
            next = shadowOf(activity).nextStartedActivity?.takeIf {
                it.component?.className in listOf(AppealActivity::class.java.name, HealthQuestionnaireActivity::class.java.name)
            }
            Thread.sleep(50)
        }
        val report = StubServer.lastLine("REPORT ")!!
        fun field(name: String) = Regex("$name=(\\S+)").find(report)!!.groupValues[1]
        val id = report.split(" ")[1]
        val samples = field("samples").toInt()
        assertEquals(MD5Util().getMD5String(Jm1300.sent.toByteArray().copyOf(samples * 3)), field("md5"))
        assertTrue(samples >= 8000)
        assertEquals(Jm1300.spo, field("spo").toInt())
        // The app sends points / whole seconds since the test started as the sample rate; the
        // server reads the beats at that rate.
        val expected = Jm1300.heartRate * field("rate").toDouble() / Jm1300.rate
        assertTrue(report, abs(field("heart_rate").toInt() - expected.roundToInt()) <= 2)
        assertTrue(next!!.component!!.className in listOf(AppealActivity::class.java.name, HealthQuestionnaireActivity::class.java.name))
        assertEquals(id, next.getStringExtra("RECORD_ID"))
        // Paused, the screen no longer listens for Bluetooth's state.
        controller.pause()
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver.javaClass.name.startsWith(PulseTestActivity::class.java.name) })
    }
}
