/*
 * Tests the post editor, PicDragActivity, on its own: it is built straight from an intent with
 * string extras, the post is published, and the result is read back from StubServer through the
 * same list request the publish tab makes. Four helpers cover the pieces: editor builds the
 * intent, pick answers the album picker, picture makes a file, and teletexts lists the posts. Each
 * test restarts the server and logs in first. The cases are an album post with two pictures, a
 * text-only post that is refused while empty and then accepted, and the video preview screen.
 */
package com.renvezo.dietitian

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetTeletextListCResponseModel
import com.renvezo.dietitian.appnet.GetTeletextListRequestModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appui.FabuYulanVideoActivity
import com.renvezo.dietitian.appui.PicDragActivity
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Holds no shared fields: each test builds its own editor and depends only on setUp's restart and
 * login.
 */
@RunWith(RobolectricTestRunner::class)
class PublishTest {
    @Before
    fun setUp() {
        // Restarted so the lists read by teletexts hold only what the current test published,
        // since the tests call single() on them.
        StubServer.restart()
        Session.login()
    }

    /**
     * Every extra is put as a String; setup() takes the editor through its lifecycle to resumed
     * before it is returned.
     */
    private fun editor(vararg extras: Pair<String, String>): PicDragActivity {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), PicDragActivity::class.java)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        return Robolectric.buildActivity(PicDragActivity::class.java, intent).setup().get()
    }

    /** The team's posts as the stand-in lists them to the publish tab. */
    private fun teletexts(activity: Activity): List<GetTeletextListCResponseModel> =
        AppNetutil().request().getTeletextList(JwtUtils().buildHeader(activity), GetTeletextListRequestModel("2", "1", "", "1", "5"))
            .execute().body()!!.data.list

    /** Answers Android's picker with the given files, as the album would. */
    private fun pick(activity: Activity, vararg files: File) {
        // Null if nothing was started for result, and then the next line throws; otherwise the
        // request is taken off Robolectric's queue.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        val data = Intent()
        // The first file creates the ClipData and the rest are added as items, so a call with no
        // files throws.
        val clip = ClipData.newRawUri("", Uri.fromFile(files[0]))
        files.drop(1).forEach { clip.addItem(ClipData.Item(Uri.fromFile(it))) }
        data.clipData = clip
        // Robolectric matches the reply to the request by its intent, so the editor receives the
        // request code it used.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data)
    }

    /**
     * The bytes count up from 0 and wrap; the file has the requested size but is not a decodable
     * image.
     */
    private fun picture(name: String, bytes: Int): File =
        File.createTempFile(name, ".jpg").apply { writeBytes(ByteArray(bytes) { it.toByte() }) }

    @Test
    fun postWithTwoAlbumPicturesIsUploadedAndListed() {
        val editor = editor("teletext_type" to "1", "publish_type" to "1")
        val grid = editor.findViewById<RecyclerView>(com.example.picturedrag.R.id.pic_rv)
        // Measured and laid out so the grid has view holders to tap.
        grid.measure(0, 0); grid.layout(0, 0, 900, 900)
        // While the grid is empty, position 0 is the add cell; tapping its image opens the dialog
        // that offers the album.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(com.example.picturedrag.R.id.img).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(com.example.picturedrag.R.id.choose_album_tv).performClick()
        pick(editor, picture("album-a", 300), picture("album-b", 500))
        assertEquals(3, grid.adapter!!.itemCount) // two pictures and the add cell

        editor.findViewById<EditText>(com.example.picturedrag.R.id.content_edit).setText("今天的减脂餐")
        editor.findViewById<TextView>(com.example.picturedrag.R.id.publish_tv).performClick()
        assertTrue(StubServer.await { editor.isFinishing })

        val post = teletexts(editor).single()
        assertEquals("今天的减脂餐", post.content)
        assertEquals("1", post.teletext_type)
        // One "1" per picture, so both uploaded files are listed with file_type "1".
        assertEquals(listOf("1", "1"), post.file_list.map { it.file_type })
        // Two distinct ids show that the pictures were stored as two files and not as one file
        // listed twice.
        assertEquals(2, post.file_list.map { it.id }.toSet().size)
    }

    @Test
    fun textOnlyPostIsListed() {
        val editor = editor("teletext_type" to "3", "publish_type" to "1")
        editor.findViewById<TextView>(com.example.picturedrag.R.id.publish_tv).performClick()
        // With no content, a toast refuses the post and the editor stays open, as the next line
        // checks.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)

        editor.findViewById<EditText>(com.example.picturedrag.R.id.content_edit).setText("本周六线下讲座")
        editor.findViewById<TextView>(com.example.picturedrag.R.id.publish_tv).performClick()
        assertTrue(StubServer.await { editor.isFinishing })
        val post = teletexts(editor).single()
        assertEquals("本周六线下讲座", post.content)
        // A text-only post lists no files.
        assertTrue(post.file_list.isEmpty())
    }

    @Test
    fun videoPreviewPlaysThePickedFile() {
        // An empty temp file is enough, because only the path handed to the player is checked.
        val video = File.createTempFile("clip", ".mp4")
        val editor = editor("teletext_type" to "2", "publish_type" to "1", "videoupPath" to video.path)
        editor.findViewById<android.view.View>(com.example.picturedrag.R.id.iv_video_play).performClick()
        // If the play button started nothing, nextStartedActivity is null and building the preview
        // fails.
        val preview = Robolectric.buildActivity(FabuYulanVideoActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        val player = preview.findViewById<StandardGSYVideoPlayer>(R.id.video_player)
        // The preview plays the local path from videoupPath unchanged.
        assertEquals(video.path, player.url)
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)
    }
}
