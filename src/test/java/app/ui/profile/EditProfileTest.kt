/*
 * Robolectric tests of MyProfileFragment, reached through the "edit profile" item of the profile's
 * options menu. openEditor signs in user 1 as Max Orlov, waits for the profile name, triggers that
 * menu item and waits for the editor to be filled. It then returns the activity and the editor.
 * The tests check a name change (the exact PUT body, the refreshed profile and the stored user), a
 * photo picked from the gallery (a multipart upload, then a PUT with the new photo_id) and a 422
 * error shown on its field. The helpers serveImages and tinyJpeg give the image loader real JPEG
 * bytes, and waitTicking moves the main clock while waiting.
 */
package app.ui.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import com.dorsatix.android.AppTest
import com.dorsatix.android.layers.toolbar.ToolbarOptionsButton
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import profile.ProfileOpenRequest
import java.io.ByteArrayInputStream
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/** Edit my profile from its menu: fields, avatar upload, save, field errors. */
class EditProfileTest : AppTest() {

    /**
     * photo null gives JSON null, otherwise a quoted id. For example, me("Orlov", "img-9") yields
     * "photo_id":"img-9".
     */
    private fun me(last: String, photo: String? = null) = """{"status":200,"result":{"id":"1","first_name":"Max",
        "last_name":"$last","gender":{"code":"MALE"},"birth_date":"1990-05-17","photo_id":${photo?.let { "\"$it\"" }},
        "postsCount":0,"followersCount":0,"followingsCount":0,"communitiesCount":0}}"""

    private fun openEditor(): Pair<Activity, MyProfileFragment> {
        signIn("1")
        answer("GET /user/current", me("Orlov"))
        val activity = startMain()
        open(ProfileOpenRequest(null))
        val profile = activity.shown<UserProfileFragment>().requireView()
        waitFor { profile.findViewById<TextView>(R.id.profile_name_txt).text.toString() == "Max Orlov" }
        // performIdentifierAction runs the menu item's action directly, without opening the popup.
        profile.findViewById<ToolbarOptionsButton>(R.id.options_btn).popupMenu.menu.performIdentifierAction(R.id.edit_profile, 0)
        val editor = activity.shown<MyProfileFragment>()
        waitFor { editor.requireView().findViewById<EditText>(R.id.last_name_field).text.toString() == "Orlov" }
        return activity to editor
    }

    @Test
    fun changedNameIsSavedAndTheProfileShowsIt() {
        val (activity, editor) = openEditor()
        val view = editor.requireView()
        view.findViewById<EditText>(R.id.last_name_field).setText("Petrov")
        // Both the save and the following reload of the current user are stubbed before the tap,
        // so the profile can show the new name.
        answer("PUT /user/current", me("Petrov"))
        answer("GET /user/current", me("Petrov"))
        view.findViewById<TextView>(R.id.save_profile_button).performClick()

        val profile = activity.shown<UserProfileFragment>().requireView()
        waitFor { profile.findViewById<TextView>(R.id.profile_name_txt).text.toString() == "Max Petrov" }
        val put = requestsTo("PUT /user/current").single()
        assertEquals("gender", put.requestUrl!!.queryParameter("expand"))
        // The body must be exactly this: the names and the gender code only, with no birth date or
        // photo.
        assertEquals("""{"first_name":"Max","last_name":"Petrov","gender":"MALE"}""", put.body.readUtf8())
        // Saving also updates the signed-in user kept in prefs.
        assertEquals("Petrov", prefs.user!!.lastName)
    }

    @Test
    fun pickedPhotoIsUploadedAndSavedAsTheAvatar() {
        val (activity, editor) = openEditor()
        // The storage permissions are granted so the gallery pick is started instead of a
        // permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        editor.onMenuItemClick(RoboMenuItem(R.id.from_gallery))
        // The pick intent recorded here is passed back in receiveResult, so the result reaches the
        // request that started it.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val photo = Uri.parse("content://gallery.test/photo/12")
        val jpeg = tinyJpeg()
        // Makes the content resolver return the JPEG bytes for the picked Uri.
        shadowOf(app.contentResolver).registerInputStream(photo, ByteArrayInputStream(jpeg))
        // Set before the upload, so the new avatar's image link is answered with a decodable JPEG.
        serveImages(jpeg)
        answer("POST /image/create", """{"status":200,"result":{"id":"img-9","width":10,"height":10}}""")
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        waitFor { requestsTo("POST /image/create").isNotEmpty() }
        val upload = requestsTo("POST /image/create").single().body.readUtf8()
        // The file goes as a multipart part named File[upload]; the body is the assertion message
        // if the check fails.
        assertTrue(upload, upload.contains("name=\"File[upload]\""))

        answer("PUT /user/current", me("Orlov", "img-9"))
        // Save is enabled only after the new image has been handled, which needs frames to run, so
        // plain waiting would not see it.
        waitTicking { editor.requireView().findViewById<TextView>(R.id.save_profile_button).isEnabled }
        editor.requireView().findViewById<TextView>(R.id.save_profile_button).performClick()
        waitFor { requestsTo("PUT /user/current").isNotEmpty() }
        assertTrue(requestsTo("PUT /user/current").single().body.readUtf8().contains("\"photo_id\":\"img-9\""))
    }

    @Test
    fun fieldErrorsOfTheServerStandAtTheirFields() {
        val (_, editor) = openEditor()
        val view = editor.requireView()
        answer("PUT /user/current", """{"status":422,"message":"Invalid data","result":[{"field":"last_name","message":"Too short"}]}""", 422)
        view.findViewById<TextView>(R.id.save_profile_button).performClick()
        waitFor { view.findViewById<EditText>(R.id.last_name_field).error != null }
        assertEquals("Too short", view.findViewById<EditText>(R.id.last_name_field).error.toString())
        // Only the field named in the 422 result gets an error.
        assertEquals(null, view.findViewById<EditText>(R.id.first_name_field).error)
    }

    /** Like waitFor, with the main clock moving on (frames lay the image view out for the image loader). */
    private fun waitTicking(condition: () -> Boolean) {
        var rounds = 0
        // Each poll first runs the main looper for 50 ms of clock time, so delayed frames and
        // layout happen between checks.
        waitFor { org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS); ++rounds > 0 && condition() }
    }

    /** Image links (GET /image/{id}/get) answer with [bytes]. */
    private fun serveImages(bytes: ByteArray) {
        // The previous dispatcher is kept and receives every request that is not an image GET, so
        // the existing stubs keep answering.
        val rest = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.method == "GET" && request.path!!.startsWith("/image/"))
                    // The image/jpeg content type and real JPEG bytes are returned for any id, so
                    // any image link decodes.
                    MockResponse().setHeader("Content-Type", "image/jpeg").setBody(Buffer().write(bytes))
                else rest.dispatch(request)
        }
    }

    private fun tinyJpeg(): ByteArray {
        // A small 8×8 bitmap is compressed to JPEG at quality 90, which gives valid JPEG bytes
        // that a decoder accepts.
        val bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
        val out = java.io.ByteArrayOutputStream()
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out)
        return out.toByteArray()
    }
}
