/*
 * Tests of how the REST layer turns HTTP replies into typed results, driven through ProfileApi
 * against the mock web server from AppTest. Each test stubs one route with answer (method and
 * path, body, optional status) and casts the result to the response type it expects. A wrong
 * mapping therefore fails as a ClassCastException or an assertion. The cases cover a parsed 200
 * body, an empty 204, a 401, a 422 with field errors, a 500 and a dropped connection.
 */
package com.dorsatix.android.data.crabapi

import com.dorsatix.android.AppTest
import com.dorsatix.android.data.crabapi.profile.ProfileApi
import com.dorsatix.android.data.crabapi.profile.ProfileResponse
import com.dorsatix.android.data.crabapi.profile.SaveProfileRequest
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.data.crabapi.response.OkResponse
import com.dorsatix.android.data.crabapi.response.ValidationErrorResponse
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** How every REST reply becomes a response object (BaseCrabApi.exec), seen through a real API class. */
class BaseCrabApiTest : AppTest() {

    /**
     * A getter, so each use builds a new ProfileApi.
     */
    private val api get() = ProfileApi()

    @Test
    fun successfulBodyIsParsedAndEmptySuccessIsOk() {
        answer("GET /user/current", """{"status":200,"result":{"id":"8","first_name":"Ann"}}""")
        val profile = api.getUserSelf() as ProfileResponse
        assertEquals("Ann", profile.result.firstName)
        // A 204 with an empty body is expected to map to OkResponse rather than to a parse
        // failure.
        answer("POST /user/5/subscribe", "", 204)
        assertTrue(api.subscribe("5") is OkResponse)
    }

    @Test
    fun unauthorizedIsAnAuthError() {
        // A 401 maps to the AUTH_ERROR code, whatever message the body carries.
        answer("GET /user/current", """{"status":401,"message":"Your request was made with invalid credentials."}""", 401)
        assertEquals(ErrorResponse.Code.AUTH_ERROR, (api.getUserSelf() as ErrorResponse).error)
    }

    @Test
    fun validationFailureCarriesFieldMessages() {
        answer("PUT /user/current", """{"status":422,"message":"Data Validation Failed.",
            "result":[{"field":"first_name","message":"Name is too short."}]}""", 422)
        val response = api.saveUserSelf(SaveProfileRequest("A", null, null, null, null)) as ValidationErrorResponse
        assertEquals("first_name", response.result.single().field)
        assertEquals("Name is too short.", response.result.single().message)
        // The top-level message of a 422 is also carried by the response's error.
        assertEquals("Data Validation Failed.", response.error.message)
    }

    @Test
    fun otherFailureCarriesTheServerMessage() {
        // For a 500 with a message, the text is expected both on the response and on its error.
        answer("GET /user/current", """{"status":500,"message":"Try again later."}""", 500)
        val response = api.getUserSelf() as ErrorResponse
        assertEquals("Try again later.", response.message)
        assertEquals("Try again later.", response.error.message)
    }

    @Test
    fun brokenConnectionIsNoConnection() {
        // Replaces the route stubs for this test. Every request has its socket closed before any
        // reply, and that must map to NO_CONNECTION.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
        }
        assertEquals(ErrorResponse.Code.NO_CONNECTION, (api.getUserSelf() as ErrorResponse).error)
    }
}
