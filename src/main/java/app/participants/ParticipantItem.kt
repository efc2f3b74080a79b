/*
 * Wraps either a header title or a participant, so the paginated list can mix both kinds of row.
 */
package app.participants

import com.dorsatix.android.data.crabapi.pagination.PaginationItem
import com.dorsatix.android.data.crabapi.profile.ParticipantsResponse

// A list row: either a section header (title only) or a member entry.
class ParticipantItem: PaginationItem {

    var header: String? = null
        private set
    var member: ParticipantsResponse.Member? = null
        private set
    /**
     * While this is true, the adapter shows the row's progress bar and hides its subscribe button.
     */
    var loading: Boolean = false

    constructor(header: String) {
        this.header = header
    }

    constructor(member: ParticipantsResponse.Member) {
        this.member = member
    }

    override fun getItemType(): Int {
        // Returns the values of HEADER_TYPE and ITEM. A member row always gets 1, because its
        // constructor leaves header null.
        return if (header != null) 0 else 1
    }

    companion object {
        const val HEADER_TYPE = 0
        const val ITEM = 1
    }
}
