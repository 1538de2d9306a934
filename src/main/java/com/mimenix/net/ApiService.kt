/*
 * Declares the backend's HTTP endpoints for Retrofit. ApiCall turns this interface into a live
 * client, and callers pass each returned Call to ApiManager.async. Every method answers with the
 * same ApiResponse wrapper around its payload type. Methods that take a token send it in the
 * header named by Net.API_HEADER. Request data travels as query maps, form fields, a multipart
 * part or a raw body, depending on each method's annotations.
 */
package com.mimenix.net

import com.mimenix.entity.ApiResponse
import com.mimenix.entity.ApiToken
import com.mimenix.entity.BodyFat
import com.mimenix.entity.Department
import com.mimenix.entity.Periodic
import com.mimenix.entity.PeriodicTest
import com.mimenix.entity.PointNames
import com.mimenix.entity.SportMan
import com.mimenix.entity.SubjectTest
import com.mimenix.entity.Train
import com.mimenix.entity.Train4jl
import com.mimenix.entity.TrainAll
import com.mimenix.entity.TrainName
import com.mimenix.entity.TrainResult
import com.mimenix.entity.UserInfo
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

interface ApiService {
    /**
     * GET
     */
    @GET("API/Account/GetAllDepartment")
    fun getAllDepartment(): Call<ApiResponse<MutableList<Department>>>

    /**
     * Each QueryMap entry becomes a URL query parameter. These account lookups send no token.
     */
    @GET("API/Account/UserNameExists")
    fun userNameExists(@QueryMap map: MutableMap<String, String>): Call<ApiResponse<Boolean>>

    @GET("API/Account/GetAllTrain")
    fun getAllTrain(@QueryMap map: MutableMap<String, String>): Call<ApiResponse<MutableList<Train>>>

    @GET("API/User/GetUserInfo")
    fun getUserInfo(@Header(Net.API_HEADER) token: String): Call<ApiResponse<UserInfo>>

    /**
     * MainTrainerFragment passes tokenCache.getToken() here, and the payload is the athlete list
     * it shows.
     */
    @GET("API/Account/GetMySportsman")
    fun getMySportsman(@Header(Net.API_HEADER) token: String): Call<ApiResponse<MutableList<SportMan>>>

    /**
     * The token goes in the header, while every map entry is appended to the URL as a query
     * parameter.
     */
    @GET("API/Test/GetUserSubjective")
    fun getUserSubjective(
        @Header(Net.API_HEADER) token: String,
        @QueryMap map: MutableMap<String, String>
    ): Call<ApiResponse<SubjectTest>>

    @GET("API/Test/GetAllUserSubjective")
    fun getAllUserSubjective(
        @Header(Net.API_HEADER) token: String,
        @QueryMap map: MutableMap<String, String>
    ): Call<ApiResponse<MutableList<SubjectTest>>>

    @GET("API/Test/GetTrainName")
    fun getTrainName(@Header(Net.API_HEADER) token: String): Call<ApiResponse<MutableList<TrainName>>>

    @GET("API/Test/GetPaintNames")
    fun getPaintNames(
        @Header(Net.API_HEADER) token: String,
        @QueryMap map: MutableMap<String, String>
    ): Call<ApiResponse<MutableList<PointNames>>>

    @GET("API/Test/GetAllTrainNames")
    fun getAllTrainNames(@Header(Net.API_HEADER) token: String): Call<ApiResponse<MutableList<Train4jl>>>

    @GET("API/Test/GetAllTrainResult")
    fun getAllTrainResult(
        @Header(Net.API_HEADER) token: String,
        @QueryMap map: MutableMap<String, String>
    ): Call<ApiResponse<MutableList<TrainAll>>>

    @GET("API/Test/GetNewTrainResult")
    fun getNewTrainResult(
        @Header(Net.API_HEADER) token: String,
        @QueryMap map: MutableMap<String, String>
    ): Call<ApiResponse<MutableList<TrainResult>>>

    /**
     * The Analysis trend queries follow the same token-plus-query pattern as the Test lookups.
     */
    @GET("API/Analysis/GetBodyFatTrend")
    fun getBodyFatTrend(
        @Header(Net.API_HEADER) token: String,
        @QueryMap map: MutableMap<String, String>
    ): Call<ApiResponse<MutableList<BodyFat>>>

    @GET("API/Analysis/GetPeriodicTrend")
    fun getPeriodicTrend(
        @Header(Net.API_HEADER) token: String,
        @QueryMap map: MutableMap<String, String>
    ): Call<ApiResponse<MutableList<Periodic>>>

    @GET("API/Test/GetAllPeriodicTest")
    fun getAllPeriodicTest(
        @Header(Net.API_HEADER) token: String,
        @QueryMap map: MutableMap<String, String>
    ): Call<ApiResponse<MutableList<PeriodicTest>>>


    /**
     * POST
     */
    @FormUrlEncoded
    @POST("API/Account/Register")
    fun register(@FieldMap map: MutableMap<String, String>): Call<ApiResponse<ApiToken>>

    /**
     * FormUrlEncoded turns each FieldMap entry into a form field in the request body. Register and
     * login send no token, and both answer with an ApiToken.
     */
    @FormUrlEncoded
    @POST("API/Account/Login")
    fun login(@FieldMap map: MutableMap<String, String>): Call<ApiResponse<ApiToken>>

    /**
     * Combines the token header with form-encoded fields.
     */
    @FormUrlEncoded
    @POST("API/Account/ChangePassword")
    fun changePassword(@Header(Net.API_HEADER) token: String, @FieldMap map: MutableMap<String, String>): Call<ApiResponse<Boolean>>

    /**
     * Carries no parameters besides the token header.
     */
    @POST("API/Account/Logout")
    fun logout(@Header(Net.API_HEADER) token: String): Call<ApiResponse<Boolean>>

    @FormUrlEncoded
    @POST("API/User/SaveUserInfo")
    fun saveUserInfo(@Header(Net.API_HEADER) token: String, @FieldMap map: MutableMap<String, String>): Call<ApiResponse<Boolean>>

    /**
     * Multipart upload of a single part that the caller builds; the reply payload is a String.
     */
    @Multipart
    @POST("API/User/SetUserHead")
    fun setUserHead(@Header(Net.API_HEADER) token: String, @Part partFile: MultipartBody.Part): Call<ApiResponse<String>>

    /**
     * Annotation order does not matter to Retrofit; this endpoint is form-encoded like the other
     * FieldMap posts.
     */
    @POST("API/Test/AddTrainName")
    @FormUrlEncoded
    fun addTrainName(@Header(Net.API_HEADER) token: String, @FieldMap map: MutableMap<String, String>): Call<ApiResponse<Boolean>>

    /**
     * The RequestBody is sent exactly as the caller built it, including its content type, with no
     * converter applied.
     */
    @POST("API/Test/SaveTrainNames")
    fun saveTrainNames(
        @Header(Net.API_HEADER) token: String,
        @Body json: RequestBody
    ): Call<ApiResponse<Boolean>>

    /**
     * Sends a raw body and query parameters together, so part of the data travels in the URL.
     */
    @POST("API/Test/SaveTrainResult")
    fun saveTrainResult(
        @Header(Net.API_HEADER) token: String,
        @Body json: RequestBody,
        @QueryMap map: MutableMap<String, String>
    ): Call<ApiResponse<Boolean>>

    /**
     * POSTs without FormUrlEncoded put their QueryMap data in the URL, not in the request body.
     */
    @POST("API/Test/SaveDoctorRecord")
    fun saveDoctorRecord(
        @Header(Net.API_HEADER) token: String,
        @QueryMap map: MutableMap<String, String>
    ): Call<ApiResponse<Boolean>>

    @POST("API/Test/SaveEvaluate")
    fun saveEvaluate(
        @Header(Net.API_HEADER) token: String,
        @QueryMap map: MutableMap<String, String>
    ): Call<ApiResponse<Boolean>>

    /**
     * Creates or updates the day's record; the reply is the record id.
     */
    @POST("API/Test/SaveUserSubjective")
    fun saveUserSubjective(
        @Header(Net.API_HEADER) token: String,
        @QueryMap map: MutableMap<String, String>,
        @QueryMap muscle: MutableMap<String, String>
    ): Call<ApiResponse<String>>

    /**
     * As with the other query-map posts, the whole payload goes into the URL query string.
     */
    @POST("API/Test/SaveAfterTraining")
    fun saveAfterTraining(
        @Header(Net.API_HEADER) token: String,
        @QueryMap map: MutableMap<String, String>
    ): Call<ApiResponse<Boolean>>

}
