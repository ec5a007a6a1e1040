/*
 * Uploads the file at the path in data to Qiniu storage under the given key and token, using
 * HTTPS, 15-second timeouts and three concurrent v2 resumable chunks. The result arrives
 * asynchronously in the completion callback, which posts a non-sticky Upqiniustate event on the
 * default EventBus, with 1 for success and 0 for failure.
 */
package me.goldze.mvvmhabit.utils

import android.util.Log
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import org.greenrobot.eventbus.EventBus

object QiNiuUtil {
    fun upload(data:String, key:String,token:String){
        //上传策略配置
        val config = Configuration.Builder()
            .connectTimeout(15)             // 链接超时
            .useHttps(true)                 // 是否使用https上传域名
            .useConcurrentResumeUpload(true)// 使用并发上传，使用并发上传时，除最后一块大小不定外，其余每个块大小为4MB
            .resumeUploadVersion(Configuration.RESUME_UPLOAD_VERSION_V2) // 使用新版分片上传
            .concurrentTaskCount(3)         // 并发上传线程数量为3
            .responseTimeout(15)            // 服务器响应超时
            .build()
        //创建上传对象
        val uploadManager = UploadManager(config)
        uploadManager.put(data, key, token, { key, info, response ->
            if (info.isOK) {
                Log.i("lxc", "Upload Success")
                EventBus.getDefault().post(Upqiniustate(1))
            } else {
                Log.i("lxc", "Upload Fail")
                EventBus.getDefault().post(Upqiniustate(0))
            }
            Log.i("lxc",key + ",\r\n " + info + ",\r\n " + response)
        }, null)
    }
}
