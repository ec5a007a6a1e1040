/*
 * Builds the Bearer Authorization header. It reads a PEM private key from app assets, takes the
 * stored login access token from SPUtils preferences, and signs an RS256 JWT that carries that
 * token in an access_token claim. buildHeader ties these steps together. getLoginstate returns an
 * empty token when no login JSON is stored or its token is empty, so a JWT is still produced in
 * that case.
 */
package com.example.picturedrag.net

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.io.BufferedReader
import java.io.InputStreamReader
import java.security.PrivateKey
import java.util.Calendar
import java.util.Date

class JwtUtils {

    fun buildJwt(accessToken: String, mPrivateKey: String): String {

        //开始时间
        val calendar: Calendar = Calendar.getInstance();
        // Issued-at is one minute in the past and expiry nine minutes ahead; at 10:30 they become
        // 10:29 and 10:39. A lenient Calendar rolls minute -1 back into the previous hour.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) - 1);
        val startTime: Date = calendar.getTime()

        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 10)
        //过期时间，开始时间计时设置10分钟过期
        val endTime: Date = calendar.getTime()

        val key: PrivateKey = mPrivateKey.toPrivateKey()

        val map: Map<String, String> = mapOf("access_token" to accessToken)
        return Jwts.builder()
            .setIssuer("example.issuer")
            .addClaims(map)
            .setIssuedAt(startTime)
            .setExpiration(endTime)
            .signWith(key, SignatureAlgorithm.RS256)
            .compact()
    }


    fun buildPrivateKey(context: Context): String {
        val inputStreamReader: InputStreamReader =
            InputStreamReader(context.resources.assets.open("JwtPrivateKey.pem"))
        val reader = BufferedReader(inputStreamReader)
        var str: String?
        var result = ""
        reader.use {
            // Lines are joined without newlines, so the PEM text is flattened into one string
            // before decoding.
            while (reader.readLine().also { str = it } != null) {
                result += str
            }
        }
        return (result)
    }


    fun buildHeader(context: Context): String {
        val jwtUtils:JwtUtils=JwtUtils()

        return "Bearer " + jwtUtils.buildJwt(getLoginstate(), buildPrivateKey(context))
    }

    fun getLoginstate(): String {
        val spu: SPUtils = SPUtils.getInstance()
        val loginModel: String = spu.getString("loginModel", "0")
        if (loginModel == "0") {
            return ""
        } else {
            val loginResponseModel: LoginResponseModel =
                GsonUtils.fromJson(loginModel, LoginResponseModel::class.java)
            if (loginResponseModel.data.access_token.token.isNullOrEmpty()) {
                return ""
            } else {
                return (loginResponseModel.data.access_token.token)
            }
        }
    }
}
