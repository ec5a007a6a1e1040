package com.renvezo.dietitian.utils

import android.app.Activity
import android.media.MediaScannerConnection
import android.os.Environment
import android.util.Log
import android.widget.Toast

import java.io.File
import java.net.URL

/** Saves an image that a web page names by URL into the shared pictures folder. */
class Downloadutil {
    fun saveImgToLocal(activity: Activity, url: String) {
        Thread {
            try {
                val source = URL(url)
                if (!source.protocol.equals("http", true) && !source.protocol.equals("https", true)) {
                    throw IllegalArgumentException("unsupported scheme: " + source.protocol)
                }
                val bytes = source.openStream().use { it.readBytes() }
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                dir.mkdirs()
                val ext = url.substringBefore('?').substringAfterLast('.', "jpg").takeIf { it.length in 3..4 } ?: "jpg"
                val file = File(dir, "IMG_" + System.currentTimeMillis() + "." + ext)
                file.writeBytes(bytes)
                MediaScannerConnection.scanFile(activity, arrayOf(file.path), null, null)
                activity.runOnUiThread { Toast.makeText(activity, "图片已保存到相册", Toast.LENGTH_SHORT).show() }
            } catch (e: Exception) {
                Log.d("lxc", "saveImgToLocal: $e")
                activity.runOnUiThread { Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show() }
            }
        }.start()
    }
}
