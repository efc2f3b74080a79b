/*
 * Carries just a community's title and id; getCommunityName reads the title from it.
 */
package com.dorsatix.android.data.crabapi.community

import com.dorsatix.android.data.crabapi.response.BaseResponse

class CommunityTitleObjResponse : BaseResponse() {
    lateinit var result: CommunityTitleObj

    class CommunityTitleObj(
        val title: String,
        val id: String
    )
}
