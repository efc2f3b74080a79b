/*
 * Wraps a Retrofit service for the remote API and turns each call's outcome into a BaseResponse.
 * The init block builds one OkHttp client with timeouts, HTTP/1.1 only and DorsatixInterceptor,
 * then creates the CrabApiService that subclasses reach through service. exec runs a call
 * synchronously and maps the HTTP status, body or thrown I/O error to a success object or an
 * ErrorResponse code. Callers therefore get error cases as values rather than exceptions, except
 * for non-I/O exceptions, which are rethrown.
 */
package com.dorsatix.android.data.crabapi

import config.BuildFlags.devdebug
import com.dorsatix.android.data.crabapi.response.BaseResponse
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse
import com.google.gson.Gson
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseCrabApi {
    internal val service: CrabApiService

    companion object {
        /**
         * A JVM system property overrides the URL; otherwise devdebug picks the test or the live
         * host.
         */
        val API_URL = System.getProperty("crabapi.url") ?: if (devdebug) "https://api.test-site.example/" else "https://api.site.example/"
        val SITE_URL = System.getProperty("crabapi.site.url") ?: if (devdebug) "https://test-site.example" else "https://site.example"
    }

    init {
        // Built but never attached to the client
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }
        val httpClient = OkHttpClient.Builder().apply {
            connectTimeout(20, TimeUnit.SECONDS)
            readTimeout(20, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            addInterceptor(DorsatixInterceptor())
        }
        // Only HTTP/1.1 is listed, so the client never negotiates HTTP/2.
        httpClient.protocols(listOf(Protocol.HTTP_1_1))
        val retrofit = Retrofit.Builder()
            .baseUrl(API_URL)
            .client(httpClient.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        // Each instance of a subclass builds its own client and service.
        service = retrofit.create(CrabApiService::class.java)
    }

    /**
     * The extension compiles to the same JVM signature as exec(Call), so it needs a distinct JVM
     * name.
     */
    @JvmName("execCall")
    internal fun <T : BaseResponse> Call<T>.exec(): BaseResponse = exec(this)

    /**
     * Runs on the calling thread, because execute blocks until the response or a timeout.
     */
    internal fun <T : BaseResponse> exec(call: Call<T>): BaseResponse {
        return try {
            val response = call.execute()
            when {
                // 401 is checked first, so an auth failure maps to AUTH_ERROR whatever its body
                // holds.
                response.code() == 401 -> ErrorResponse(ErrorResponse.Code.AUTH_ERROR)
                // Retrofit gives a body only for successful responses, so this returns the parsed
                // success object.
                response.body() != null -> response.body()!!
                // Success without a body, such as a 204, becomes a plain OkResponse.
                response.isSuccessful -> OkResponse()
                response.code() == 422 -> try {
                    Gson()
                        .fromJson(response.errorBody()!!.string(), ValidationErrorResponse::class.java)
                        .apply {
                            // The top-level message is copied into error.message, and the generic
                            // unknown-error text is used when the message is absent.
                            this.error.message = (
                                this.message ?: ErrorResponse.Code.UNKNOWN_ERROR.message)
                        }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorResponse(ErrorResponse.Code.UNKNOWN_ERROR)
                }
                response.errorBody() != null -> {
                    try {
                        Gson().fromJson(response.errorBody()!!.string(), ErrorResponse::class.java)
                            .apply {
                                this.error.message = (
                                    this.message ?: ErrorResponse.Code.UNKNOWN_ERROR.message)
                            }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorResponse(ErrorResponse.Code.UNKNOWN_ERROR)
                    }

                }
                else -> ErrorResponse(ErrorResponse.Code.UNKNOWN_ERROR)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // UnknownHostException is itself an IOException, so every I/O failure becomes
            // NO_CONNECTION.
            when (e) {
                is IOException, is UnknownHostException -> ErrorResponse(ErrorResponse.Code.NO_CONNECTION)
                else -> throw e
            }
        }
    }
}
