/*
 * Colors every case-insensitive occurrence of a keyword in a SpannableStringBuilder built from the
 * text; when isCut is true, each single character of the keyword is matched on its own. Both
 * methods build the word list, compile each word as a quoted literal pattern and span every match.
 * They differ only in whether the color is fixed or passed in. Errors are logged, and the builder
 * is returned with whatever spans were set before the failure.
 */
package com.renvezo.dietitian.utils

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import java.util.regex.Pattern

/**搜索关键字高亮
 * @param text 原文本
 * @param keyWord 关键字
 * SpannableStringBuilder 高亮后的文本
 * isCut 是否进行拆字搜索,默认false
 */
class TextUtil1 {
    fun stringToHighLight(text: String, keyWord: String, isCut: Boolean = false): SpannableStringBuilder {
        val mTextFullName = text
        val mSpannableStringBuilder = SpannableStringBuilder(mTextFullName)
        try {
            val words = mutableListOf<String>()//需要高亮的内容
            if (isCut) {//词语拆开再匹配
                // Splits into UTF-16 units, so "ab" gives "a" and "b"; an empty keyword yields no
                // words and therefore no highlighting.
                for (i in 0..keyWord.length - 1) {
                    words.add(keyWord.substring(i, i + 1))
                }
            } else {
                words.add(keyWord)
            }
            for (i in 0..words.size - 1) {
                // The keyword is quoted, so it is matched as typed, e.g. "a(b)" or "a.b".
                val mProjectPattern = Pattern.compile("(?i)" + Pattern.quote(words[i]))
                //(?i)是不区分大小写
                val mProjectMatcher = mProjectPattern.matcher(mTextFullName)
                // With isCut, spans from repeated or overlapping characters can cover the same
                // range; they share one color, so the visible result is unchanged.
                while (mProjectMatcher.find()) {
                    mSpannableStringBuilder.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF009591")),
                        mProjectMatcher.start(), mProjectMatcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }

        } catch (e: Exception) {
            Log.d("lxc", "stringToHighLight-Error-------->" + e)
        }
        return mSpannableStringBuilder
    }

    /**搜索关键字高亮自定义颜色
     * @param  color 高亮字体颜色
     * @param isCut 是否进行拆字搜索,默认false不拆字
     */
    fun stringToHighLight1(text: String, keyWord: String, color: String, isCut: Boolean = false): SpannableStringBuilder {
        val mTextFullName = text
        val mSpannableStringBuilder = SpannableStringBuilder(mTextFullName)
        try {
            val words = mutableListOf<String>()//需要高亮的内容
            if (isCut) {//词语拆开再匹配
                for (i in 0..keyWord.length - 1) {
                    words.add(keyWord.substring(i, i + 1))
                }
            } else {
                words.add(keyWord)
            }
            for (i in 0..words.size - 1) {
                // Without Pattern.UNICODE_CASE, (?i) folds case only for ASCII letters.
                val mProjectPattern = Pattern.compile("(?i)" + Pattern.quote(words[i]))
                //(?i)是不区分大小写
                val mProjectMatcher = mProjectPattern.matcher(mTextFullName)
                // An invalid color string makes Color.parseColor throw IllegalArgumentException on
                // the first match; it is caught below, so that word and all later ones stay
                // unhighlighted.
                while (mProjectMatcher.find()) {
                    mSpannableStringBuilder.setSpan(
                        ForegroundColorSpan(Color.parseColor(color)),
                        mProjectMatcher.start(), mProjectMatcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }

        } catch (e: Exception) {
            Log.d("lxc", "stringToHighLight-Error-------->" + e)
        }
        return mSpannableStringBuilder
    }


}
