/*
 * Drives the main screen's publish fragment under Robolectric against StubServer, with a restarted
 * server and a fresh login before every test. Each test finds views inside the FabuFragment
 * through tabView and uses StubServer.await to wait for updates driven by network data. The checks
 * cover the fragment's two lists, then the path from album picker to PicDragActivity to an upload
 * that is read back from the server, and finally a team switch in the drawer that leads to the
 * class video screen.
 */
package com.renvezo.dietitian

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetTeletextListRequestModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.NutritionClassAdapter
import com.renvezo.dietitian.appnet.TuanduiFabuAdapter
import com.renvezo.dietitian.appui.FabuFragment
import com.renvezo.dietitian.appui.NutritionClassVideoActivity
import com.renvezo.dietitian.appui.PicDragActivity
import com.renvezo.dietitian.appui.ZhuActivity
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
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
import java.io.File

/** The publish tab of the main screen: its lists, the post editor it opens, the nutrition classes. */
@RunWith(RobolectricTestRunner::class)
class PublishTabTest {
    /**
     * Built again for every test in setUp; the tests use it for its fragment, its drawer and its
     * record of started activities.
     */
    private lateinit var zhu: ZhuActivity
    /**
     * Found by type among the activity's top-level fragments; single() fails setUp if there is
     * none or more than one.
     */
    private lateinit var tab: FabuFragment

    @Before
    fun setUp() {
        // The posting test reads the team's posts with single(), so any post the server still held
        // from an earlier test would fail it.
        StubServer.restart()
        Session.login()
        // setup() runs create, start and resume, so the activity's fragments are attached before
        // they are looked up.
        zhu = Robolectric.buildActivity(ZhuActivity::class.java).setup().get()
        tab = zhu.supportFragmentManager.fragments.filterIsInstance<FabuFragment>().single()
    }

    /** Shows the main screen's tab with this title, as a tap on it does. */
    private fun show(title: String) {
        // Tabs are matched by their shown text, so a renamed tab makes first() throw instead of
        // quietly selecting nothing.
        val tabs = zhu.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_zhu)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.select()
        // The await result is ignored, so show itself never fails if the fragment does not resume;
        // the caller's later assertions catch that.
        StubServer.await { tab.isResumed }
    }

    /**
     * Searches only the fragment's own view, not the activity layout; requireView throws if the
     * fragment has no view yet.
     */
    private fun <T : android.view.View> tabView(id: Int): T = tab.requireView().findViewById(id)

    @Test
    fun tabListsDraftsAndOriginals() {
        // The fragment fills its views after its request returns, so the draft title is awaited
        // before the count is read.
        assertTrue(StubServer.await { tabView<TextView>(R.id.tv_draft_title).text.toString() == "夏季补水指南" })
        assertEquals("1", tabView<TextView>(R.id.tv_draft_number).text.toString())
        val list = tabView<RecyclerView>(R.id.team_release_list)
        // The adapter is set once the list data arrives, so its type is awaited before itemCount
        // is read.
        assertTrue(StubServer.await { list.adapter is TuanduiFabuAdapter })
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun postWithTwoAlbumPicturesFromTheTab() {
        // Granted before the tap so the test stays on the path where storage access is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        show("发布")
        // A filled group name shows the tab has loaded its team data before the publish button is
        // tapped.
        assertTrue(StubServer.await { tabView<TextView>(R.id.tv_group_name).text.isNotEmpty() })
        tabView<android.view.View>(R.id.iv_fbyc).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.rl_tuwen).performClick()
        // The condition is always true; the call only lets queued main-thread work run so that the
        // picker intent gets recorded.
        StubServer.await { true }

        // Robolectric records an activity started for result instead of launching it; the recorded
        // intent is answered by hand below.
        val picker = shadowOf(zhu).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Each file gets 400 bytes counting up from 0 and wrapping past 127, so it is not empty,
        // but it is not a decodable image.
        val files = listOf("album-a", "album-b").map { File.createTempFile(it, ".jpg").apply { writeBytes(ByteArray(400) { i -> i.toByte() }) } }
        // Several items in one ClipData are how a multiple selection comes back from the picker;
        // the label is left empty.
        val clip = ClipData.newRawUri("", Uri.fromFile(files[0])).apply { addItem(ClipData.Item(Uri.fromFile(files[1]))) }
        // Delivers RESULT_OK to the activity as the system picker would, which the next lines
        // expect to start PicDragActivity with both paths.
        shadowOf(zhu).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })

        val opened = shadowOf(zhu).nextStartedActivity
        assertEquals(PicDragActivity::class.java.name, opened.component!!.className)
        assertEquals(2, opened.getStringArrayListExtra("piclist")!!.size)
        // Built from the exact intent the tab sent, so the editor reads the same piclist extra.
        val editor = Robolectric.buildActivity(PicDragActivity::class.java, opened).setup().get()
        editor.findViewById<EditText>(com.example.picturedrag.R.id.content_edit).setText("两张图片的分享")
        editor.findViewById<TextView>(com.example.picturedrag.R.id.publish_tv).performClick()
        // isFinishing is used as the sign that publishing has ended.
        assertTrue(StubServer.await { editor.isFinishing })

        // The stand-in lists the post, with both pictures uploaded, among the team's posts.
        val post = AppNetutil().request().getTeletextList(JwtUtils().buildHeader(zhu), GetTeletextListRequestModel("2", "1", "", "1", "5"))
            .execute().body()!!.data.list.single()
        assertEquals("两张图片的分享", post.content)
        // Two entries in file_list show that both picked files were uploaded and attached to the
        // post.
        assertEquals(2, post.file_list.size)
    }

    @Test
    fun nutritionClassOpensAndNamesItsVideo() {
        // The second team has no originals, so the tab recommends the nutrition classes.
        zhu.opeleftDrawer()
        val teams = zhu.findViewById<RecyclerView>(R.id.rv_zhu_team)
        // Three drawer items; position 2 is the second team, as Session.switchTeam documents.
        assertTrue(StubServer.await { teams.adapter!!.itemCount == 3 })
        // A RecyclerView creates view holders only after measure and layout, so without this
        // findViewHolderForAdapterPosition returns null.
        teams.measure(0, 0); teams.layout(0, 0, 600, 1200)
        teams.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val classes = tabView<RecyclerView>(R.id.team_release_list_tuijian)
        assertTrue(StubServer.await { classes.adapter is NutritionClassAdapter })
        classes.measure(0, 0); classes.layout(0, 0, 600, 1200)
        classes.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.item_list).performClick()

        val started = shadowOf(zhu).nextStartedActivity
        assertEquals(NutritionClassVideoActivity::class.java.name, started.component!!.className)
        // Built from the recorded intent so the video screen reads the extras the adapter put in.
        val video = Robolectric.buildActivity(NutritionClassVideoActivity::class.java, started).setup().get()
        val player = video.findViewById<StandardGSYVideoPlayer>(R.id.video_player)
        // Awaited because the url stays null until the screen has set it.
        assertTrue(StubServer.await { player.url != null })
        assertEquals("https://file.dietapp.example/video/course-c1.mp4", player.url)
        assertEquals("膳食宝塔入门", video.findViewById<TextView>(R.id.tv_video_title).text.toString())
        // No tap on the player comes before this check, so playing means the screen started
        // playback itself.
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)
    }
}
