/*
 * Declares Retrofit suspend calls for the account flows: auto-login and phone binding,
 * registration, password and verification-code login, verification codes, password reset, document
 * lookup and account existence checks. Each call takes a map built by the caller. The map is sent
 * as the request body, or as query parameters for docInfo. Each call returns the raw ResponseBody,
 * so parsing and error handling are left to the caller. Paths mix the v1, v3 and v4 versions.
 */
package com.belderix.lib.api.account.api

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface AccountApiService {

    /**
     * 自动登录
     */
    @POST("/app/v4/auth/autologin")
    suspend fun autoLogin(@Body param: MutableMap<String, Any>): ResponseBody

    /**
     * 绑定手机号
     */
    @POST("/app/v4/auth/autologin/addPhone")
    suspend fun addPhone(@Body param: MutableMap<String, Any>): ResponseBody

    /**
     * 注册
     */
    @POST("/app/v1/auth/register")
    suspend fun register(@Body data: MutableMap<String, Any>): ResponseBody

    /**
     * 登录
     */
    @POST("/app/v1/auth/login")
    suspend fun login(@Body data: MutableMap<String, Any>): ResponseBody

    /**
     * 兼容V3验证码登录
     */

    @POST("/app/v3/auth/code/login")
    suspend fun loginByVerCode(@Body data: MutableMap<String, Any>): ResponseBody

    /**
     * 发送验证码
     */
    @POST("/app/v1/auth/sendVerifyCode")
    suspend fun sendVerifyCode(@Body data: MutableMap<String, Any>): ResponseBody

    /**
     * 检查验证码是否一致
     */
    @POST("/app/v1/auth/checkVerifyCode")
    suspend fun checkVerifyCode(@Body data: MutableMap<String, Any>): ResponseBody

    /**
     * 重置密码登录接口-兼容V1
     */
    @POST("/app/v1/auth/resetPwdLogin")
    suspend fun resetPwdLogin(@Body data: MutableMap<String, Any>): ResponseBody

    /**
     * 文档查询接口, 比如隐私协议
     */
    @GET("/app/v1/help/docInfo")
    suspend fun docInfo(@QueryMap data: MutableMap<String, Any>): ResponseBody

    /**
     * Posts the map as the body to the v3 password-reset path, in the same version family as
     * loginByVerCode and checkAccountExist.
     */
    @POST("/app/v3/auth/reset/pwd")
    suspend fun fastLoginSetPwd(@Body data: MutableMap<String, Any>): ResponseBody

    /**
     * 检查是否存在账户
     */
    @POST("/app/v3/auth/account/check")
    suspend fun checkAccountExist(@Body data: MutableMap<String, Any>): ResponseBody

}
