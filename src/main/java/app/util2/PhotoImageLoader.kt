/*
 * Loads images through Glide with headers from one shared LazyHeaders builder, which carries the
 * user agent and the API key. When an access token is stored, a bearer Authorization header is
 * added. loadPhotoInto resolves a photo id to a link and decodes it as SVG into an ImageView.
 * loadGlideUrl is a RequestManager extension that does the same for any URL. Both obtain their
 * dependencies from the app's Kodein container on each call.
 */
package app.util2

import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import app.svg.glide.SvgLayerListener
import app.svg.glide.SvgViewHelper
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.dorsatix.android.App
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.data.crabapi.DorsatixInterceptor
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.localstorage.IPrefs
import org.kodein.di.generic.instance

fun loadPhotoInto(
        imageView: android.widget.ImageView,
        photoId: String) {

    val photoApi by App.kodein.instance<IPhotoApi>()
    val prefs by App.kodein.instance<IPrefs>()

    // A null or empty token clears the Authorization header, so the request goes out with only the
    // shared headers.
    val glideUrl = if (prefs.ACCESS_TOKEN.isNullOrEmpty()) {
        GlideUrl(photoApi.getImageLink(photoId),
                 glideUrlBuilder.setHeader("Authorization", null as String?).build())
    } else {
        GlideUrl(photoApi.getImageLink(photoId),
        glideUrlBuilder.setHeader("Authorization", "Bearer " + prefs.ACCESS_TOKEN).build())
    }

    // Decodes the response as a PictureDrawable and attaches SvgLayerListener before loading into
    // the view.
    SvgViewHelper.getSvgRequestManager(imageView)
            .`as`(PictureDrawable::class.java)
            .listener(SvgLayerListener())
            .load(glideUrl)
            .into(imageView)

}

/**
 * One builder shared by both loaders; setHeader mutates it, so the no-token branches remove the
 * Authorization header set by an earlier build.
 */
private val glideUrlBuilder = LazyHeaders.Builder()
        .addHeader("User-Agent", DorsatixInterceptor.userAgent)
        .addHeader("X-Dorsatix-Apikey", FlavorConfig.X_DORSATIX_API_KEY)

fun RequestManager.loadGlideUrl(url: String): RequestBuilder<Drawable> {

    val prefs by App.kodein.instance<IPrefs>()

    val accessToken = prefs.ACCESS_TOKEN
    // Each build snapshots the builder's current headers into the GlideUrl, so setting the header
    // just before build fixes it for this request.
    val headersBuilder = if (accessToken != null) {
        glideUrlBuilder.setHeader("Authorization", "Bearer " + accessToken)
    } else {
        glideUrlBuilder.setHeader("Authorization", null as String?)
    }

    return load(GlideUrl(url, headersBuilder.build()))
}
