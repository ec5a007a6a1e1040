/*
 * Handles the result of a permission request for saving a report PDF. When every permission is
 * granted, it decodes the response's Base64 report and passes the bytes, with the given name and
 * time, to the activity to save. A partial grant or a denial only shows a toast, and a permanent
 * denial also opens the app's permission settings page.
 */
package com.renvezo.dietitian.appui

import android.os.Environment
import android.util.Log
import android.widget.Toast

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.renvezo.dietitian.appnet.GetPdfBResponseView

import java.util.Base64

 class WebViewPdfPermissionCallback (private val getPdfResponseView: GetPdfBResponseView,
                                     private val activity: WebViewActivity,
                                     private val name:String,
                                     private val time:String) : OnPermissionCallback {
    override fun onGranted(permissions: List<String>, all: Boolean) {
        if (all) {
            // The basic java.util.Base64 decoder throws IllegalArgumentException on any character
            // outside the standard alphabet, such as a line break.
            val pdfByteArray= Base64.getDecoder().decode(getPdfResponseView.report_pdf)
            Log.d("lxc", "--pdf--"+pdfByteArray.decodeToString())
            var path=(activity.getExternalFilesDir(Environment.getRootDirectory().toString()).toString())
            activity.saveImageToExternalStorage(pdfByteArray,name,time)
        }else{
            Toast.makeText(activity,"请获取全部的权限",Toast.LENGTH_SHORT).show()
        }


    }

    override fun onDenied(permissions: List<String>, never: Boolean) {
        if (never){
            Toast.makeText(activity,"请获取相对应的权限",Toast.LENGTH_SHORT).show()
            // 如果是被永久拒绝就跳转到应用权限系统设置页面
            XXPermissions.startPermissionActivity(activity, permissions)
        }else{
            Toast.makeText(activity,"获取权限失败",Toast.LENGTH_SHORT).show()
        }

    }

}
