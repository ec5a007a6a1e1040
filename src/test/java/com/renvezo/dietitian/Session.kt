/*
 * Shared helpers for the tests. login fills LoginActivity's SMS-code form against StubServer and
 * waits until a login model is saved in SPUtils, after clearing SPUtils so no earlier session
 * carries over. switchTeam taps a team in the drawer of ZhuActivity, currentTeam reads the saved
 * team back, and toast reads the text of the latest toast.
 */
package com.renvezo.dietitian

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.renvezo.dietitian.appnet.GetCurrentTeamResponseModel
import com.renvezo.dietitian.appui.LoginActivity
import com.renvezo.dietitian.appui.ZhuActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** Logs in through the stand-in as the program does, then opens the main screen. */
object Session {
    fun login(phone: String = "13800000001") {
        StubServer.start()
        StubServer.settle()
        // Cleared before the activity is built, so LoginActivity starts without a stored login and
        // the final check cannot pass on an old value.
        SPUtils.getInstance().clear()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Old codes are dropped so that smsCode returns the code sent by this tap.
        StubServer.clearCodes()
        login.findViewById<EditText>(R.id.et_login_phone).setText(phone)
        login.findViewById<CheckBox>(R.id.cb_login_agreement).isChecked = true
        login.findViewById<TextView>(R.id.tv_login_send_code).performClick()
        StubServer.await { StubServer.smsCode(phone) != null }
        login.findViewById<EditText>(R.id.et_login_code).setText(StubServer.smsCode(phone))
        login.findViewById<TextView>(R.id.tv_login).performClick()
        // SPUtils returns the default "0" until login succeeds and stores loginModel.
        assertTrue(StubServer.await { SPUtils.getInstance().getString("loginModel", "0") != "0" })
    }

    /** Switches team from the main screen's drawer: position 1 is 营养一组, 2 减脂二组. */
    fun switchTeam(zhu: ZhuActivity, position: Int) {
        zhu.opeleftDrawer()
        val list = zhu.findViewById<RecyclerView>(R.id.rv_zhu_team)
        assertTrue(StubServer.await { list.adapter!!.itemCount == 3 })
        // Laid out so the drawer list has view holders to tap.
        list.measure(0, 0); list.layout(0, 0, 600, 1200)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Returns null when nothing is stored, with "0" marking the missing value; otherwise it parses
     * the stored JSON.
     */
    fun currentTeam(): GetCurrentTeamResponseModel? =
        SPUtils.getInstance().getString("currentTeamModel", "0").takeIf { it != "0" }
            ?.let { GsonUtils.fromJson(it, GetCurrentTeamResponseModel::class.java) }

    /** The latest toast's text, also for blankj's ToastUtils, which shows it in a view of its own. */
    fun toast(): String? {
        // Null when no toast has been shown.
        val t = ShadowToast.getLatestToast() ?: return null
        // Depth-first search that returns the first TextView found in the toast's view tree.
        fun find(v: View?): TextView? = when (v) {
            is TextView -> v
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // A toast with its own view keeps the text in a child view; when there is no view or no
        // TextView, ShadowToast's recorded text is used instead.
        return find(t.view)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }
}
