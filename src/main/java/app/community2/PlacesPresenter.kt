/*
 * Binds BasePlacesPresenter logic to CommunityListView callbacks without adding behavior.
 */
package app.community2

class PlacesPresenter : BasePlacesPresenter<CommunityListView>()
