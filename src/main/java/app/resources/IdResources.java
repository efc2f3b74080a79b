/*
 * Holds four view ids copied from the generated R class, so callers can reach them through
 * app.resources without importing that R class.
 */
package app.resources;

/*
	View ids looked up by name, taken from the app's generated R class
*/
public final class IdResources {
	public final static int eventLogo = com.dorsatix.android.medsestry.R.id.eventLogo;
	public final static int eventPhoto = com.dorsatix.android.medsestry.R.id.eventPhoto;
	public final static int recyclerView = com.dorsatix.android.medsestry.R.id.recyclerView;
	public final static int swipeRefresh = com.dorsatix.android.medsestry.R.id.swipeRefresh;
}
