/*
 * Opens the detail fragment for a single post, passing its id and the name of the OpenSource value
 * that says how it was reached.
 */
package app.feed

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.navigation.BaseRoute
import app.post.PostDetailFragment
import app.util2.withArguments

class PostScreen(private val postId: String,
                 private val source: OpenSource) : BaseRoute() {

    override fun createFragment(): Fragment {
        val fragment = PostDetailFragment()

        return fragment.withArguments(Bundle().apply {
            putString("POST_ID_EXTRA", postId)
            // The constant is stored by name, so renaming an OpenSource value changes the string
            // the fragment reads back.
            putString("POST_OPEN_SOURCE_EXTRA", source.name)
        })
    }

    override fun getTag(): String {
        return tag
    }

    companion object {

    }

    private val tag = "post"

    /**
     * The lower-case names are the exact strings that name returns, such as push.
     */
    enum class OpenSource {
        push, url, direct
    }
}
