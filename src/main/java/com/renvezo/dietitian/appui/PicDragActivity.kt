/*
 * Edits and publishes a post made of pictures, a video, text or a link card. Pictures live in
 * pics, which NineGridAdapter shows as a three-column grid and DragCallback reorders or deletes
 * through ItemTouchHelper. The intent, the album and the camera all trim additions to MAX.
 * Publishing fills queue according to the chosen type, then uploadNext and the Upqiniustate
 * handler take turns: each step fetches a token, records the file in current and starts the
 * upload, and the event moves that file into uploaded. When queue is empty, send posts the
 * request; any error goes through failed, which stops the chain and re-enables the publish button.
 */
package com.renvezo.dietitian.appui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.example.picturedrag.adapter.OnNineGridViewListener
import com.example.picturedrag.config.Constant
import com.example.picturedrag.databinding.ActivityDragBinding
import com.example.picturedrag.databinding.DialogTakePicBinding
import com.example.picturedrag.databinding.ItemNineGridLayoutBinding
import com.example.picturedrag.util.PhotoUtil
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.GetQiNiuTokenAResponseModel
import com.renvezo.dietitian.appnet.GetQiNiuTokenRequestModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.LoginResponseModel
import com.renvezo.dietitian.appnet.PublishMessageARequestModel
import com.renvezo.dietitian.appnet.PublishTeletextARequestModel
import com.renvezo.dietitian.appnet.PublishTeletextBRequestModel
import com.renvezo.dietitian.appnet.PublishTeletextResponseModel
import com.renvezo.dietitian.appnet.PublishWhoSeeModel
import me.goldze.mvvmhabit.utils.QiNiuUtil
import me.goldze.mvvmhabit.utils.Upqiniustate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.util.Collections

/**
 * The post editor. Extras: "teletext_type" ("1" pictures in the nine-grid, "2" a video, "3" text,
 * or a link when "iswechat"), "publish_type", "piclist" (local picture paths), "videodisplaypath"
 * and "videoupPath", "iswechat" and "wechatinfo" ("send_type#label"). Publishing uploads each file
 * in turn (a cloud-storage token per file from getQiNiuToken, QiNiuUtil.upload, Upqiniustate), then
 * sends publishTeletext, or PublishMessage for a WeChat link.
 */
class PicDragActivity : AppCompatActivity(), OnNineGridViewListener {
    private lateinit var binding: ActivityDragBinding
    /**
     * Local picture paths in display and upload order; every path that adds to it trims to the
     * room left, so it never holds more than MAX.
     */
    private val pics = ArrayList<String>()
    private var teletextType = "1"
    private var publishType = ""
    private var videoDisplayPath = ""
    private var videoUpPath = ""
    private var isWechat = false
    private var wechatInfo = ""
    private var linkPicPath = ""
    /**
     * Ids of who may see the post, replaced whole on each PublishWhoSeeModel event and empty until
     * one arrives.
     */
    private var rangeList = ArrayList<String>()
    private val photoUtil = PhotoUtil()
    private lateinit var adapter: NineGridAdapter
    private lateinit var touchHelper: ItemTouchHelper

    // Upload queue: (local path, file_type); uploaded files become file_list entries.
    private val queue = ArrayList<Pair<String, String>>()
    /**
     * Files whose upload succeeded, in upload order; send copies this list into file_list, and the
     * link card picture is kept out of it.
     */
    private val uploaded = ArrayList<PublishTeletextBRequestModel>()
    /**
     * The file whose upload is under way. It is set when its token arrives and cleared by the
     * Upqiniustate event or by failed, so a state event with nothing pending is ignored.
     */
    private var current: PublishTeletextBRequestModel? = null
    /**
     * Storage key of the link card picture, sent as pic_url; it stays empty when no picture was
     * picked.
     */
    private var linkPicKey = ""
    /**
     * Target file handed to the camera, read back in takePicture's callback because the contract
     * only reports success or failure.
     */
    private var photoFile: File? = null

    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val file = photoFile
        // Keeps the photo only when the camera reported success, actually wrote bytes, and the
        // grid still has room.
        if (ok == true && file != null && file.length() > 0 && pics.size < MAX) {
            pics.add(file.absolutePath)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDragBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Receives the who-can-see selection and the upload results; it is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this)

        teletextType = intent.getStringExtra("teletext_type") ?: "1"
        publishType = intent.getStringExtra("publish_type") ?: ""
        // Extra pictures passed in are dropped, e.g. 12 paths keep the first 9.
        intent.getStringArrayListExtra("piclist")?.let { pics.addAll(it.take(MAX)) }
        videoDisplayPath = intent.getStringExtra("videodisplaypath") ?: ""
        videoUpPath = intent.getStringExtra("videoupPath") ?: ""
        isWechat = intent.getBooleanExtra("iswechat", false)
        wechatInfo = intent.getStringExtra("wechatinfo") ?: ""

        binding.tvCancel.setOnClickListener { finish() }
        binding.publishTv.setOnClickListener { publish() }

        adapter = NineGridAdapter()
        binding.picRv.layoutManager = GridLayoutManager(this, 3)
        binding.picRv.adapter = adapter
        touchHelper = ItemTouchHelper(DragCallback())
        touchHelper.attachToRecyclerView(binding.picRv)

        // Only one content area shows: the grid for "1", the video for "2", or the link form for
        // "3" with iswechat; plain text shows none of them.
        binding.picRv.visibility = if (teletextType == "1") View.VISIBLE else View.GONE
        binding.videoRl.visibility = if (teletextType == "2") View.VISIBLE else View.GONE
        binding.llLink.visibility = if (teletextType == "3" && isWechat) View.VISIBLE else View.GONE
        if (teletextType == "2") {
            // Shows the display image when one was given, otherwise loads the upload path itself
            // as the preview.
            Glide.with(this).load(videoDisplayPath.ifEmpty { videoUpPath }).into(binding.videoIv)
            binding.ivVideoPlay.setOnClickListener {
                val intent = Intent(this, FabuYulanVideoActivity::class.java)
                intent.putExtra("videourl", videoUpPath)
                startActivity(intent)
            }
        }
        binding.ivAddLinPic.setOnClickListener {
            photoUtil.setListener(object : PhotoUtil.OnPhotoListener {
                override fun takeAlbum(lis: List<String>) {
                    // The album is asked for one picture, and only the first result becomes the
                    // link card picture.
                    linkPicPath = lis[0]
                    Glide.with(this@PicDragActivity).load(File(linkPicPath)).into(binding.ivAddLinPic)
                }

                override fun takePhoto(lis: List<String>) {}
            })
            photoUtil.takeAlbum(this, 1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /** Who can see the post, as chosen on the web page (WebViewActivity's SendWhom). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(model: PublishWhoSeeModel) {
        // Flattens every selected group's members into ids and drops empty ones, e.g. groups with
        // ids [a, ""] and [b] give [a, b].
        rangeList = ArrayList(model.selected.flatMap { s -> s.value.map { it.id } }.filter { it.isNotEmpty() })
        binding.whoCanSeeTv.text = model.selected.joinToString("、") { it.name }
    }

    // ---- nine-grid ----

    override fun onAddPic(index: Int) {
        // A bottom sheet offering the album or the camera.
        val dialog = Dialog(this, R.style.BottomDialog)
        val dialogBinding = DialogTakePicBinding.inflate(LayoutInflater.from(this))
        dialog.setContentView(dialogBinding.root)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialogBinding.chooseAlbumTv.setOnClickListener {
            dialog.dismiss()
            photoUtil.setListener(object : PhotoUtil.OnPhotoListener {
                override fun takeAlbum(lis: List<String>) {
                    // Trims the album result to the room left again, in case it returns more than
                    // was asked.
                    pics.addAll(lis.take(MAX - pics.size))
                    adapter.notifyDataSetChanged()
                }

                override fun takePhoto(lis: List<String>) {}
            })
            photoUtil.takeAlbum(this, MAX - pics.size)
        }
        dialogBinding.takePhotoTv.setOnClickListener {
            dialog.dismiss()
            // Each shot gets a fresh time-named file under the cache's camera folder, exposed to
            // the camera app through the FileProvider authority.
            val dir = File(cacheDir, "camera").apply { mkdirs() }
            val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
            photoFile = file
            val uri: Uri = FileProvider.getUriForFile(this, Constant.FileProvider.AUTHORITIES, file)
            takePicture.launch(uri)
        }
        dialogBinding.cancelTv.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun onDisplayImg(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(File(url)).into(imageView)
    }

    override fun onDeletePic(uri: String, position: Int) {
        // Removes only when that position still holds the same path, so a stale position left by a
        // reorder removes nothing.
        if (position in pics.indices && pics[position] == uri) {
            pics.removeAt(position)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onClickPic(uri: String, position: Int) {
    }

    override fun onLongClickPic(viewHolder: RecyclerView.ViewHolder, uri: String, position: Int) {
        // Dragging starts only here because long-press drag is off in DragCallback; the add cell
        // has no long-click listener, so it is never dragged this way.
        touchHelper.startDrag(viewHolder)
    }

    /** The pictures in their order, then an "add" cell while fewer than nine. */
    inner class NineGridAdapter : RecyclerView.Adapter<NineGridAdapter.Holder>() {
        inner class Holder(val item: ItemNineGridLayoutBinding) : RecyclerView.ViewHolder(item.root)

        /**
         * Adds one extra cell for adding while the grid has room: 4 pictures give 5 cells, and 9
         * give 9.
         */
        override fun getItemCount(): Int = pics.size + if (pics.size < MAX) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(ItemNineGridLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val img = holder.item.img
            // Positions past the pictures are the add cell. Its long-click listener is cleared
            // because a recycled holder may still carry a picture's listener.
            if (position >= pics.size) {
                img.setImageResource(android.R.drawable.ic_input_add)
                // Reads bindingAdapterPosition at click time, because the position passed to this
                // bind goes stale after moves.
                img.setOnClickListener { onAddPic(holder.bindingAdapterPosition) }
                img.setOnLongClickListener(null)
                return
            }
            val path = pics[position]
            onDisplayImg(img.context, path, img)
            img.setOnClickListener { onClickPic(path, holder.bindingAdapterPosition) }
            img.setOnLongClickListener {
                onLongClickPic(holder, path, holder.bindingAdapterPosition)
                true
            }
        }
    }

    /** Drag a picture to reorder it; drop it on the delete area to remove it. */
    inner class DragCallback : ItemTouchHelper.Callback() {
        private var overDelete = false

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // The add cell returns no flags, so it cannot be moved.
            if (viewHolder.bindingAdapterPosition >= pics.size) return 0
            // Allows dragging in all four directions; the swipe flags are zero, so swiping is off.
            val drag = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            return makeMovementFlags(drag, 0)
        }

        override fun isLongPressDragEnabled(): Boolean = false

        override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
            val a = from.bindingAdapterPosition
            val b = to.bindingAdapterPosition
            // Refuses any move that involves the add cell, so it stays after the pictures.
            if (a !in pics.indices || b !in pics.indices) return false
            Collections.swap(pics, a, b)
            adapter.notifyItemMoved(a, b)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // The delete area appears when a drag starts, and clearView hides it again.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) binding.deleteAreaView.visibility = View.VISIBLE
        }

        override fun onChildDraw(
            c: android.graphics.Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
            dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean,
        ) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            val item = Rect()
            viewHolder.itemView.getGlobalVisibleRect(item)
            val area = Rect()
            binding.deleteAreaView.getGlobalVisibleRect(area)
            // Counts as over the delete area while the finger is down and the item's bottom,
            // shifted by the drag offset, reaches the area's top; the area's top must also be
            // positive. For example, a bottom of 800 dragged down 150 against an area top of 900
            // gives 950 ≥ 900.
            overDelete = isCurrentlyActive && item.bottom + dY.toInt() >= area.top && area.top > 0
            // Dims the delete label while a drop would delete.
            binding.deleteAreaTv.alpha = if (overDelete) 0.5f else 1f
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            binding.deleteAreaView.visibility = View.GONE
            val position = viewHolder.bindingAdapterPosition
            // Deletes when overDelete is still set as the drag ends, then resets it so the next
            // drag starts clear.
            if (overDelete && position in pics.indices) onDeletePic(pics[position], position)
            overDelete = false
        }
    }

    // ---- publishing ----

    private fun publish() {
        val content = binding.contentEdit.text.toString().trim()
        // Each press starts from an empty queue and result list, so a retry after a failure
        // uploads every file again.
        queue.clear()
        uploaded.clear()
        linkPicKey = ""
        when (teletextType) {
            "1" -> {
                // Each branch returns with a toast when required input is missing, before the
                // button is disabled.
                if (pics.isEmpty()) return toast("请添加图片")
                // Queues every picture as file_type "1", in grid order.
                pics.forEach { queue.add(it to "1") }
            }
            "2" -> {
                if (videoUpPath.isEmpty()) return toast("请选择视频")
                queue.add(videoUpPath to "2")
            }
            else -> if (isWechat) {
                if (binding.edtLinkPath.text.toString().trim().isEmpty()) return toast("请输入链接")
                // The link card picture is optional; without one nothing is queued and uploadNext
                // goes straight to send.
                if (linkPicPath.isNotEmpty()) queue.add(linkPicPath to "1")
            } else if (content.isEmpty()) {
                return toast("请输入内容")
            }
        }
        // The button stays disabled until failed re-enables it or a successful send finishes the
        // activity.
        binding.publishTv.isEnabled = false
        binding.loadingView.visibility = View.VISIBLE
        uploadNext()
    }

    private fun uploadNext() {
        // An empty queue means every file is stored, or there was none to store, so the post is
        // sent.
        if (queue.isEmpty()) {
            send()
            return
        }
        // Takes files from the front, so they upload one at a time in queue order.
        val (path, fileType) = queue.removeAt(0)
        AppNetutil().request().getQiNiuToken(JwtUtils().buildHeader(this), GetQiNiuTokenRequestModel(1))
            .enqueue(object : Callback<GetQiNiuTokenAResponseModel> {
                override fun onResponse(call: Call<GetQiNiuTokenAResponseModel>, response: Response<GetQiNiuTokenAResponseModel>) {
                    val body = response.body()
                    // Drops the reply when the screen is closing.
                    if (isFinishing) return
                    // A missing body, a non-zero code or an empty token stops the whole publish.
                    if (body == null || body.code != 0 || body.data.token.isEmpty()) {
                        return failed(body?.msg ?: "上传失败")
                    }
                    // The uuid from the token reply is both the storage key and the id later sent
                    // in file_list.
                    current = PublishTeletextBRequestModel(fileType, body.data.uuid)
                    // Records the link card picture's key so the state handler keeps it out of
                    // file_list and send can use it as pic_url.
                    if (path == linkPicPath && teletextType == "3") linkPicKey = body.data.uuid
                    // Completion comes back as an Upqiniustate event rather than a return value.
                    QiNiuUtil.upload(path, body.data.uuid, body.data.token)
                }

                override fun onFailure(call: Call<GetQiNiuTokenAResponseModel>, t: Throwable) {
                    failed("上传失败")
                }
            })
    }

    /** The outcome of the upload under way (QiNiuUtil posts one per upload). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: Upqiniustate) {
        // An event with no upload pending, such as one arriving after failed, is ignored.
        val file = current ?: return
        current = null
        // Any state other than 1 stops the publish.
        if (state.state != 1) return failed("上传失败")
        if (!(teletextType == "3" && file.id == linkPicKey)) uploaded.add(file)
        uploadNext()
    }

    private fun send() {
        val content = binding.contentEdit.text.toString().trim()
        val callback = object : Callback<PublishTeletextResponseModel> {
            override fun onResponse(call: Call<PublishTeletextResponseModel>, response: Response<PublishTeletextResponseModel>) {
                val body = response.body()
                // A null body or a non-zero code keeps the editor open with the button enabled
                // again.
                if (body == null || body.code != 0) return failed(body?.msg ?: "发布失败")
                binding.loadingView.visibility = View.GONE
                toast("发布成功")
                finish()
            }

            override fun onFailure(call: Call<PublishTeletextResponseModel>, t: Throwable) {
                failed("发布失败")
            }
        }
        // A WeChat link goes to PublishMessage; every other post goes to publishTeletext,
        // including WeChat-synced posts of other types.
        if (isWechat && teletextType == "3") {
            // wechatinfo is split on "#": the first part becomes send_type and the second becomes
            // label, each empty when missing, e.g. "2#abc" gives "2" and "abc".
            val info = wechatInfo.split("#")
            AppNetutil().request().PublishMessage(
                JwtUtils().buildHeader(this),
                PublishMessageARequestModel(
                    send_type = info.getOrElse(0) { "" },
                    label = info.getOrElse(1) { "" },
                    user_id = userId(),
                    greet = binding.edtLinkGreet.text.toString().trim(),
                    title = binding.edtLinkTitle.text.toString().trim(),
                    pic_url = linkPicKey,
                    desc = binding.edtLinkDes.text.toString().trim(),
                    url = binding.edtLinkPath.text.toString().trim(),
                    content = content,
                    file_list = ArrayList(uploaded),
                    range_list = rangeList,
                )
            ).enqueue(callback)
        } else {
            // is_sync_we_chat is "1" whenever the screen was opened with iswechat.
            AppNetutil().request().publishTeletext(
                JwtUtils().buildHeader(this),
                PublishTeletextARequestModel(
                    content = content,
                    teletext_type = teletextType,
                    publish_type = publishType,
                    file_list = ArrayList(uploaded),
                    range_list = rangeList,
                    is_sync_we_chat = if (isWechat) "1" else "0",
                )
            ).enqueue(callback)
        }
    }

    private fun failed(msg: String) {
        // Clears queue and current, so a later Upqiniustate event is ignored and nothing more is
        // queued; uploaded is cleared by the next publish.
        queue.clear()
        current = null
        binding.loadingView.visibility = View.GONE
        binding.publishTv.isEnabled = true
        toast(msg)
    }

    private fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    private fun userId(): String {
        // Reads the saved login JSON, where the default "0" means no login and gives an empty user
        // id.
        val json = SPUtils.getInstance().getString("loginModel", "0")
        if (json == "0") return ""
        return GsonUtils.fromJson(json, LoginResponseModel::class.java).data.user_id
    }

    companion object {
        /**
         * Grid capacity; every path that adds pictures trims to it.
         */
        const val MAX = 9
    }
}
