/*
 * View contract adding a second progress indicator to the community list.
 */
package app.community2

interface SelectWorkplaceView: CommunityListView {
    fun showProgress2()

    fun hideProgress2()
}
