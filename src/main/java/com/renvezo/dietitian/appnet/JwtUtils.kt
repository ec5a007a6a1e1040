/*
 * Builds the Bearer authorization header for requests. buildHeader takes the access token from the
 * stored login JSON and the RSA private key text from assets. It passes both to buildJwt, which
 * signs a short-lived RS256 token that carries the access token as a claim. Each call reopens the
 * asset and rebuilds both the key and the token, and nothing is cached.
 */
package com.renvezo.dietitian.appnet

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Calendar

class JwtUtils {

    /**
     * 构造JWT
     *
     * @param accessToken 长期令牌
     * @return JWT
     */
    fun buildJwt(accessToken: String, mPrivateKey: String): String {
        // 当前时间
        val nowDate = Calendar.getInstance()
        // 一分钟前
        nowDate[Calendar.MINUTE] = nowDate[Calendar.MINUTE] - 1
        // Calendar is lenient by default, so at minute 0 the minus one rolls back to minute 59 of
        // the previous hour.
        val issueDate = nowDate.time
        // 签发时间的十分钟后
        nowDate[Calendar.MINUTE] = nowDate[Calendar.MINUTE] + 10
        // Expiry is nine minutes from now: if now is 10:30, issuedAt is 10:29 and expiration is
        // 10:39.
        val expirationDate = nowDate.time
        val pk = mPrivateKey.toPrivateKey()
        val map = mapOf("access_token" to accessToken)
        return Jwts.builder()
            .setIssuer("cn.jt-health")
            .addClaims(map)
            .setIssuedAt(issueDate)
            .setExpiration(expirationDate)
            .signWith(pk, SignatureAlgorithm.RS256).compact()
    }

    /**
     * 构建私钥
     */
    fun buildPrivateKey(context: Context): String {
        val inputStreamReader = InputStreamReader(context.resources.assets.open("JwtPrivateKey.pem"))
        val br = BufferedReader(inputStreamReader)
        var line: String?
        var ret = ""
        br.use {
            // Lines are joined with no separator, which produces one continuous string.
            while ((br.readLine().also { line = it }) != null) {
                ret += line
            }
        }
        return ret
    }

    /**
     * 构建认证头
     *@return 认证头
     * Authorization：Bearer {JWT}
     */
    fun buildHeader(context: Context): String = "Bearer " + buildJwt(getLoginstate(), buildPrivateKey(context))

    //登录状态
    fun getLoginstate(): String {
        // 判断当前登录状态（Token
        val loginresponseModel = SPUtils.getInstance().getString("loginModel", "0")
        // The "0" default means no login is saved. The method then returns an empty token, and
        // buildJwt still signs it.
        if (loginresponseModel == "0") {
            return ""
        }
        val loginmodelf =
            GsonUtils.fromJson(loginresponseModel, LoginResponseModel::class.java)
        val token: String? = loginmodelf.data.access_token.token
        return if (token == null || token.isEmpty()) {
            ""
        } else {
            loginmodelf.data.access_token.token
        }
    }
}
