/*
 * Builds the feedback Retrofit client. It takes the product server address from ServerConfig, adds
 * a trailing slash, uses it as the base url and adds a Gson converter before creating the
 * FeedbackService proxy.
 */
package com.brivanix.kuaiya.web.ui.feedback.retrofit

import lib.core.base.kit.module.ServerConfig

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object FeedbackServiceProvider {
    /**
     * For example "host:8080" becomes "host:8080/", while an address that already ends in a slash
     * is kept as it is.
     */
    fun getProductIp(): String = withTrailingSlash(ServerConfig.getProductIp())

    // Retrofit needs a base url that ends with a slash
    fun withTrailingSlash(ip: String): String = if (!ip.endsWith("/")) "$ip/" else ip

    fun createFeedbackService(): FeedbackService {
        // A new Retrofit instance is built on every call and nothing is cached.
        return productRetrofitBuilder().addConverterFactory(GsonConverterFactory.create()).build().create(FeedbackService::class.java)
    }

    fun productRetrofitBuilder(): Retrofit.Builder {
        return Retrofit.Builder().baseUrl(getProductIp())
    }
}
