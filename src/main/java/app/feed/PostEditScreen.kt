/*
 * Opens the post-composing fragment for an existing post by serialising the whole post to JSON
 * under the model key; unlike CreatePostScreen it passes no owner id or feed type.
 */
package app.feed

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dorsatix.android.data.crabapi.feed.FeedPost
import com.google.gson.Gson
import app.feed.post.CreatePostFragment
import app.navigation.BaseRoute
import app.util2.withArguments

class PostEditScreen(private val post: FeedPost) : BaseRoute() {
    override fun createFragment(): Fragment {
        val fragment = CreatePostFragment()

        return fragment.withArguments(Bundle().apply {
            putString("JSON_MODEL_EXTRA", Gson().toJson(post))
        })
    }

    override fun getTag(): String {
        return tag
    }

    /**
     * Declared after the methods but set during construction, so getTag already returns it.
     */
    private val tag = "post_edit"
}
