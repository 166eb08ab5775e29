/*
 * Declares the Retrofit calls for the feedback endpoint s1/feedback: POST uploads a list of
 * feedback entries, GET fetches a page of them, and DELETE removes entries by id. Each call sends
 * a fixed Authorization header.
 */
package com.brivanix.kuaiya.web.ui.feedback.retrofit

import com.brivanix.kuaiya.web.ui.feedback.model.Feedback

import java.util.ArrayList

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface FeedbackService {
    @POST("s1/feedback")
    @Headers("Authorization:YOUR_API_TOKEN")
    fun submit(@Body feedbacks: ArrayList<Feedback>): Call<ResponseBody>

    /**
     * from and size are sent as query parameters, and the reply is read as a list of Feedback.
     */
    @GET("s1/feedback")
    @Headers("Authorization:YOUR_API_TOKEN")
    fun get(@Query("from") from: Int, @Query("size") size: Int): Call<ArrayList<Feedback>>

    @DELETE("s1/feedback")
    @Headers("Authorization:YOUR_API_TOKEN")
    fun delete(@Query("id") ids: String): Call<ResponseBody>
}
