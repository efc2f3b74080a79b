/*
 * A route that opens a FollowingsFragment for one user and always reports the tag user_followings.
 * The user id goes under USER_ID_EXTRA, the key that both FollowingsFragment and
 * FollowingsPresenter read.
 */
package app.participants

import android.os.Bundle

import androidx.fragment.app.Fragment

import app.navigation.BaseRoute

import app.util2.withArguments

class FollowingsPage(private val userId: String) : BaseRoute() {

    private val pageTag: String = "user_followings"

    override fun createFragment(): Fragment {
        return FollowingsFragment().withArguments(Bundle().apply {
            putString("USER_ID_EXTRA", userId)
        })
    }

    override fun getTag(): String {
        return pageTag
    }
}
