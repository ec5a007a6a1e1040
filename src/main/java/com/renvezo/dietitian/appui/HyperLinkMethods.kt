/*
 * Turns two substrings of a SpannableString into colored links. Each link opens
 * DisclaimerAndPrivacyAgreementActivity with the clicked link text as the "TITLE" extra. Only the
 * first occurrence found by indexOf is linked, so each link text has to appear in the string.
 * After the spans are set, the text goes into the TextView and LinkMovementMethod is installed,
 * which the spans need to receive clicks.
 */
package com.renvezo.dietitian.appui

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

object HyperLinkMethods {
    fun setHyperlink(textView: TextView,packageContext: Context, spannableString: SpannableString, hyperlinkText1: String, hyperlinkText2: String,hyperlinkColor: Int) {
        // 定义要跳转的目标 Activity
        val targetActivity = DisclaimerAndPrivacyAgreementActivity::class.java
        // text and spannableString refer to the same object, so spans set below show up in the
        // text given to the TextView.
        val text = spannableString

        // 创建第一个超链接部分的 Clickable Span
        val startIndex1 = text.indexOf(hyperlinkText1)
        // For example, with text "Read A and B", hyperlinkText1 "A" starts at index 5, so the span
        // covers 5 to 6 with the end excluded.
        val endIndex1 = startIndex1 + hyperlinkText1.length
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(view: View) {
                // 跳转到目标 Activity
                val intent = Intent(packageContext, targetActivity)
                intent.putExtra("TITLE", hyperlinkText1)
                packageContext.startActivity(intent)
            }

            // Setting only the color replaces the default drawing, which also underlines, so these
            // links are not underlined.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = hyperlinkColor // 设置超链接颜色
            }
        }

        // 创建第二个超链接部分的 Clickable Span
        val startIndex2 = text.indexOf(hyperlinkText2)
        val endIndex2 = startIndex2 + hyperlinkText2.length
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(view: View) {
                // 跳转到目标 Activity
                val intent = Intent(packageContext, targetActivity)
                intent.putExtra("TITLE", hyperlinkText2)
                packageContext.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = hyperlinkColor// 设置超链接颜色
            }
        }

        // 将 Clickable Span 应用到文本中的对应部分
        spannableString.setSpan(clickableSpan1, startIndex1, endIndex1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // INCLUSIVE_EXCLUSIVE means text inserted at a span's start joins the link, while text
        // inserted at its end does not.
        spannableString.setSpan(clickableSpan2, startIndex2, endIndex2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // 设置 TextView 的文本和点击方法
        textView. text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
