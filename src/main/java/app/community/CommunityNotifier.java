/*
 * Implements CommunityListView so that each call is also captured as a small command object that
 * holds the call's arguments, and whose a(view) method makes the same call on whatever view it is
 * given. Every public method keeps one fixed order: build the command, pass it to a.b, stop if the
 * set in b is null or empty, otherwise call the same method with the same arguments on each view
 * in b, and finally pass the command to a.a. The only state used is the inherited a and b, and the
 * class declares no fields of its own. The command classes are inner classes, so each instance
 * keeps a reference to the notifier that created it.
 */
package app.community;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.crabapi.services.ProviderCategory;
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock;
import com.dorsatix.android.data.model.place.Community;
import com.dorsatix.android.data.model.profile.Profile;

import java.util.List;
import java.util.Set;

import t2.a_2;
import t2.b_2;

/**
 * View state for CommunityListView: every call is recorded as a command
 * and forwarded to the attached views.
 */
public class CommunityNotifier extends a_2<CommunityListView>
        implements CommunityListView {


  /**
   * Recorded as a GeoPlaceLoadFailedEvent. The code is not checked, so a null code is stored in
   * the event and handed to every view as is.
   */
  @Override
  public void showRequestError(ErrorResponse.Code code) {
    GeoPlaceLoadFailedEvent event = new GeoPlaceLoadFailedEvent(code);
    // Called before the emptiness check, so a.b receives the event even when there is no view to
    // call.
    a.b(event);
    Set<CommunityListView> currentViews = b;
    // Example: with b empty, the method returns here after a.b, so no view method runs and a.a
    // never receives this event. The same holds in every method below.
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    // Views are called in the set's iteration order, each with the same code argument.
    for (CommunityListView view : b) {
      view.showRequestError(code);
    }
    // Reached only after every view has returned normally; an exception thrown by a view leaves
    // the method before this line.
    a.a(event);
  }

  /**
   * Recorded as a CategoriesLoadFailedEvent, whose a(view) calls showJoinError(code), so the error
   * code travels unchanged to the views now and to any later a(view) call.
   */
  @Override
  public void showJoinError(ErrorResponse.Code code) {
    CategoriesLoadFailedEvent event = new CategoriesLoadFailedEvent(code);
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.showJoinError(code);
    }
    a.a(event);
  }

  /**
   * Takes no arguments, so its EventsLoadFinishedEvent carries no data and a(view) simply calls
   * hideProgress.
   */
  @Override
  public void hideProgress() {
    EventsLoadFinishedEvent event = new EventsLoadFinishedEvent();
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.hideProgress();
    }
    a.a(event);
  }

  /**
   * Both arguments keep their order: updateCommunity(c1, c2) stores c1 as community and c2 as
   * otherCommunity, and a(view) calls view.updateCommunity(c1, c2). Either may be null, since
   * neither is checked.
   */
  @Override
  public void updateCommunity(Community community, Community alternativeCommunity) {
    WorkplaceCardLoadSuccessEvent event =
            new WorkplaceCardLoadSuccessEvent(community, alternativeCommunity);
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.updateCommunity(community, alternativeCommunity);
    }
    a.a(event);
  }

  /**
   * Recorded as a WorkplaceCardLoadStartedEvent with no data; its a(view) calls showEmptyState.
   */
  @Override
  public void showEmptyState() {
    WorkplaceCardLoadStartedEvent event = new WorkplaceCardLoadStartedEvent();
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.showEmptyState();
    }
    a.a(event);
  }

  /**
   * Recorded as a HideWorkplaceBannerEvent, whose a(view) calls hideLoading2.
   */
  @Override
  public void hideLoading2() {
    HideWorkplaceBannerEvent event = new HideWorkplaceBannerEvent();
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.hideLoading2();
    }
    a.a(event);
  }

  /**
   * Recorded as a WorkplaceCardVisibilityEvent, whose a(view) calls showFollowSuccess.
   */
  @Override
  public void showFollowSuccess() {
    WorkplaceCardVisibilityEvent event = new WorkplaceCardVisibilityEvent();
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.showFollowSuccess();
    }
    a.a(event);

  }

  /**
   * Recorded as a CategoriesLoadStartedEvent, whose a(view) calls hideRefresh.
   */
  @Override
  public void hideRefresh() {
    CategoriesLoadStartedEvent event = new CategoriesLoadStartedEvent();
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.hideRefresh();
    }
    a.a(event);
  }

  /**
   * Recorded as a WorkplaceCardLoadFinishedEvent, whose a(view) calls showContent.
   */
  @Override
  public void showContent() {
    WorkplaceCardLoadFinishedEvent event = new WorkplaceCardLoadFinishedEvent();
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.showContent();
    }
    a.a(event);
  }

  /**
   * The int is stored in the event's field page and passed back unchanged. For example,
   * showMembers(list, 2) calls view.showMembers(list, 2) on each view now, and a(view) later makes
   * the same call with 2. No range is checked, so negative values pass through too.
   */
  @Override
  public void showMembers(List<Profile> neighbours, int viewType) {
    // The event is created before the emptiness check, so a command object is allocated on every
    // call, even when no view is present.
    NeighborsLoadSuccessEvent event = new NeighborsLoadSuccessEvent(neighbours, viewType);
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.showMembers(neighbours, viewType);
    }
    a.a(event);
  }

  /**
   * Recorded as a ShowWorkplaceBannerEvent, whose a(view) calls showNoInternet.
   */
  @Override
  public void showNoInternet() {
    ShowWorkplaceBannerEvent event = new ShowWorkplaceBannerEvent();
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.showNoInternet();
    }
    a.a(event);
  }


  /**
   * The event keeps the same list reference rather than a copy. Items added to or removed from
   * that list after this call are what a later a(view) passes to showCommunities.
   */
  @Override
  public void showCommunities(List<Community> events) {
    EventsLoadSuccessEvent event = new EventsLoadSuccessEvent(events);
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.showCommunities(events);
    }
    a.a(event);
  }

  /**
   * Recorded as a CategoriesLoadSuccessEvent. As with showCommunities, the categories list is
   * shared with the event by reference and is not copied.
   */
  @Override
  public void showCategories(List<ProviderCategory> categories) {
    CategoriesLoadSuccessEvent event = new CategoriesLoadSuccessEvent(categories);
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.showCategories(categories);
    }
    a.a(event);
  }

  /**
   * Recorded as a GeoPlaceLoadSuccessEvent holding the geoCode object, which a(view) passes back
   * to showGeoCode.
   */
  @Override
  public void showGeoCode(GeoCodeMock geoCode) {
    GeoPlaceLoadSuccessEvent event = new GeoPlaceLoadSuccessEvent(geoCode);
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.showGeoCode(geoCode);
    }
    a.a(event);
  }

  /**
   * Recorded as a NeighborsLoadFailedEvent, whose a(view) calls showError(code).
   */
  @Override
  public void showError(ErrorResponse.Code code) {
    NeighborsLoadFailedEvent event = new NeighborsLoadFailedEvent(code);
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.showError(code);
    }
    a.a(event);
  }

  /**
   * Recorded as an EventsLoadFailedEvent, whose a(view) calls showDeleteError(code).
   */
  @Override
  public void showDeleteError(ErrorResponse.Code code) {
    EventsLoadFailedEvent event = new EventsLoadFailedEvent(code);
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.showDeleteError(code);
    }
    a.a(event);
  }

  /**
   * Recorded as a GeoPlaceLoadStartedEvent, whose a(view) calls showLoading.
   */
  @Override
  public void showLoading() {
    GeoPlaceLoadStartedEvent event = new GeoPlaceLoadStartedEvent();
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.showLoading();
    }
    a.a(event);
  }

  /**
   * Recorded as a GeoPlaceLoadFinishedEvent, whose a(view) calls hideLoading, so showLoading and
   * hideLoading yield two separate command objects.
   */
  @Override
  public void hideLoading() {
    GeoPlaceLoadFinishedEvent event = new GeoPlaceLoadFinishedEvent();
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.hideLoading();
    }
    a.a(event);
  }

  /**
   * Recorded as a NeighborsLoadFinishedEvent, whose a(view) calls showEmpty.
   */
  @Override
  public void showEmpty() {
    NeighborsLoadFinishedEvent event = new NeighborsLoadFinishedEvent();
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.showEmpty();
    }
    a.a(event);
  }

  /**
   * Recorded as a CategoriesLoadFinishedEvent, whose a(view) calls hideEmpty.
   */
  @Override
  public void hideEmpty() {
    CategoriesLoadFinishedEvent event = new CategoriesLoadFinishedEvent();
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.hideEmpty();
    }
    a.a(event);
  }

  /**
   * Recorded as a NeighborsLoadStartedEvent, whose a(view) calls showSuccess.
   */
  @Override
  public void showSuccess() {
    NeighborsLoadStartedEvent event = new NeighborsLoadStartedEvent();
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.showSuccess();
    }
    a.a(event);
  }

  /**
   * Recorded as an EventsLoadStartedEvent, whose a(view) calls hideSuccess.
   */
  @Override
  public void hideSuccess() {
    EventsLoadStartedEvent event = new EventsLoadStartedEvent();
    a.b(event);
    Set<CommunityListView> currentViews = b;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : b) {
      view.hideSuccess();
    }
    a.a(event);
  }


  /**
   * Each command class passes a label string and u2.b_2.class to the b_2 constructor and overrides
   * a(view) to make one CommunityListView call. The label is not the name of that call: here
   * onGeoPlaceLoadFailed leads to showRequestError. To find which command a method records, go by
   * the call inside a(view), not by the label.
   */
  public class GeoPlaceLoadFailedEvent extends b_2<CommunityListView> {
    /**
     * Set once in the constructor and read by a(view); being final, it cannot change between
     * recording and later use.
     */
    public final ErrorResponse.Code code;

    GeoPlaceLoadFailedEvent(ErrorResponse.Code code) {
      super("onGeoPlaceLoadFailed", u2.b_2.class);
      this.code = code;
    }

    /**
     * Uses the code captured at construction, so every call to a(view) gives the view that same
     * code, whatever the notifier was called with later.
     */
    @Override
    public void a(CommunityListView view) {
      view.showRequestError(code);
    }
  }

  public class GeoPlaceLoadSuccessEvent extends b_2<CommunityListView> {
    public final GeoCodeMock geoCode;

    GeoPlaceLoadSuccessEvent(GeoCodeMock geoCode) {
      super("onGeoPlaceLoadSuccess", u2.b_2.class);
      this.geoCode = geoCode;
    }

    @Override
    public void a(CommunityListView view) {
      view.showGeoCode(geoCode);
    }
  }

  /**
   * Command classes without arguments hold no fields, so any two instances of one such class make
   * the same call.
   */
  public class GeoPlaceLoadFinishedEvent extends b_2<CommunityListView> {
    GeoPlaceLoadFinishedEvent() {
      super("onGeoPlaceLoadFinished", u2.b_2.class);
    }

    @Override
    public void a(CommunityListView view) {
      view.hideLoading();
    }
  }

  public class GeoPlaceLoadStartedEvent extends b_2<CommunityListView> {
    GeoPlaceLoadStartedEvent() {
      super("onGeoPlaceLoadStarted", u2.b_2.class);
    }

    @Override
    public void a(CommunityListView view) {
      view.showLoading();
    }
  }

  public class WorkplaceCardLoadSuccessEvent extends b_2<CommunityListView> {
    public final Community community;
    /**
     * Receives the second argument of updateCommunity, named alternativeCommunity there.
     */
    public final Community otherCommunity;

    WorkplaceCardLoadSuccessEvent(Community community, Community otherCommunity) {
      super("onWorkplaceCardLoadSuccess", u2.b_2.class);
      this.community = community;
      this.otherCommunity = otherCommunity;
    }

    @Override
    public void a(CommunityListView view) {
      view.updateCommunity(community, otherCommunity);
    }
  }

  public class WorkplaceCardLoadFinishedEvent extends b_2<CommunityListView> {
    WorkplaceCardLoadFinishedEvent() {
      super("onWorkplaceCardLoadFinished", u2.b_2.class);
    }

    @Override
    public void a(CommunityListView view) {
      view.showContent();
    }
  }

  public class WorkplaceCardLoadStartedEvent extends b_2<CommunityListView> {
    WorkplaceCardLoadStartedEvent() {
      super("onWorkplaceCardLoadStarted", u2.b_2.class);
    }

    @Override
    public void a(CommunityListView view) {
      view.showEmptyState();
    }
  }

  public class WorkplaceCardVisibilityEvent extends b_2<CommunityListView> {
    WorkplaceCardVisibilityEvent() {
      super("updateWorkplaceCardVisibility", u2.b_2.class);
    }

    @Override
    public void a(CommunityListView view) {
      view.showFollowSuccess();
    }
  }

  public class EventsLoadFailedEvent extends b_2<CommunityListView> {
    public final ErrorResponse.Code code;

    EventsLoadFailedEvent(ErrorResponse.Code code) {
      super("onEventsLoadFailed", u2.b_2.class);
      this.code = code;
    }

    @Override
    public void a(CommunityListView view) {
      view.showDeleteError(code);
    }
  }

  public class EventsLoadSuccessEvent extends b_2<CommunityListView> {
    public final List<Community> events;

    EventsLoadSuccessEvent(List<Community> events) {
      super("onEventsLoadSuccess", u2.b_2.class);
      this.events = events;
    }

    @Override
    public void a(CommunityListView view) {
      view.showCommunities(events);
    }
  }

  public class EventsLoadFinishedEvent extends b_2<CommunityListView> {
    EventsLoadFinishedEvent() {
      super("onEventsLoadFinished", u2.b_2.class);
    }

    @Override
    public void a(CommunityListView view) {
      view.hideProgress();
    }
  }

  public class EventsLoadStartedEvent extends b_2<CommunityListView> {
    EventsLoadStartedEvent() {
      super("onEventsLoadStarted", u2.b_2.class);
    }

    @Override
    public void a(CommunityListView view) {
      view.hideSuccess();
    }
  }

  public class NeighborsLoadFailedEvent extends b_2<CommunityListView> {
    public final ErrorResponse.Code code;

    NeighborsLoadFailedEvent(ErrorResponse.Code code) {
      super("onNeighborsLoadFailed", u2.b_2.class);
      this.code = code;
    }

    @Override
    public void a(CommunityListView view) {
      view.showError(code);
    }
  }

  public class NeighborsLoadSuccessEvent extends b_2<CommunityListView> {
    public final List<Profile> neighbors;
    /**
     * Holds the int that showMembers receives as viewType.
     */
    public final int page;

    NeighborsLoadSuccessEvent(List<Profile> neighbors, int page) {
      super("onNeighborsLoadSuccess", u2.b_2.class);
      this.neighbors = neighbors;
      this.page = page;
    }

    /**
     * Passes neighbors and page back in the same order that showMembers took them.
     */
    @Override
    public void a(CommunityListView view) {
      view.showMembers(neighbors, page);
    }
  }

  public class NeighborsLoadFinishedEvent extends b_2<CommunityListView> {
    NeighborsLoadFinishedEvent() {
      super("onNeighborsLoadFinished", u2.b_2.class);
    }

    @Override
    public void a(CommunityListView view) {
      view.showEmpty();
    }
  }

  public class NeighborsLoadStartedEvent extends b_2<CommunityListView> {
    NeighborsLoadStartedEvent() {
      super("onNeighborsLoadStarted", u2.b_2.class);
    }

    @Override
    public void a(CommunityListView view) {
      view.showSuccess();
    }
  }

  public class HideWorkplaceBannerEvent extends b_2<CommunityListView> {
    HideWorkplaceBannerEvent() {
      super("hideNeedAddWorkplaceBanner", u2.b_2.class);
    }

    @Override
    public void a(CommunityListView view) {
      view.hideLoading2();
    }
  }

  public class ShowWorkplaceBannerEvent extends b_2<CommunityListView> {
    ShowWorkplaceBannerEvent() {
      super("showNeedAddWorkplaceBanner", u2.b_2.class);
    }

    @Override
    public void a(CommunityListView view) {
      view.showNoInternet();
    }
  }

  public class CategoriesLoadFailedEvent extends b_2<CommunityListView> {
    public final ErrorResponse.Code code;
    CategoriesLoadFailedEvent(ErrorResponse.Code code) {
      super("onCategoriesLoadFailed", u2.b_2.class);
      this.code = code;
    }

    @Override
    public void a(CommunityListView view) {
      view.showJoinError(code);
    }
  }

  public class CategoriesLoadSuccessEvent extends b_2<CommunityListView> {
    public final List<ProviderCategory> categories;
    CategoriesLoadSuccessEvent(List<ProviderCategory> categories) {
      super("onCategoriesLoadSuccess", u2.b_2.class);

      this.categories = categories;
    }

    @Override
    public void a(CommunityListView view) {
      view.showCategories(categories);
    }
  }

  public class CategoriesLoadFinishedEvent extends b_2<CommunityListView> {
    CategoriesLoadFinishedEvent() {
      super("onCategoriesLoadFinished", u2.b_2.class);
    }

    @Override
    public void a(CommunityListView view) {
      view.hideEmpty();
    }
  }

  public class CategoriesLoadStartedEvent extends b_2<CommunityListView> {
    CategoriesLoadStartedEvent() {
      super("onCategoriesLoadStarted", u2.b_2.class);
    }

    @Override
    public void a(CommunityListView view) {
      view.hideRefresh();
    }
  }

    /**
     * The commands from here on are built the same way, but their labels match the method that
     * a(view) calls, e.g. showLoadingMore.
     */
    public class ShowLoadingMoreCommand extends b_2<CommunityListView> {

        ShowLoadingMoreCommand() {
            super("showLoadingMore", u2.b_2.class);
        }

        @Override
        public void a(CommunityListView mvpView) {
            mvpView.showLoadingMore();
        }
    }

    /**
     * Same order as the methods above, but b is tested directly instead of through a local. With b
     * null or empty, only a.b is reached.
     */
    @Override
    public void showLoadingMore() {
        ShowLoadingMoreCommand command = new ShowLoadingMoreCommand();
        a.b(command);
        if (b == null || b.isEmpty()) {
            return;
        }
        for (CommunityListView mvpView : b) {
            mvpView.showLoadingMore();
        }
        a.a(command);
    }

    public class HideLoadingMoreCommand extends b_2<CommunityListView> {

        HideLoadingMoreCommand() {
            super("hideLoadingMore", u2.b_2.class);
        }

        @Override
        public void a(CommunityListView mvpView) {
            mvpView.hideLoadingMore();
        }
    }

    /**
     * Recorded as a HideLoadingMoreCommand, whose a(view) calls hideLoadingMore.
     */
    @Override
    public void hideLoadingMore() {
        HideLoadingMoreCommand command = new HideLoadingMoreCommand();
        a.b(command);
        if (b == null || b.isEmpty()) {
            return;
        }
        for (CommunityListView mvpView : b) {
            mvpView.hideLoadingMore();
        }
        a.a(command);
    }

    public class ShowJoinSuccessCommand extends b_2<CommunityListView> {

        ShowJoinSuccessCommand() {
            super("showJoinSuccess", u2.b_2.class);
        }

        @Override
        public void a(CommunityListView mvpView) {
            mvpView.showJoinSuccess();
        }
    }

    /**
     * Recorded as a ShowJoinSuccessCommand, whose a(view) calls showJoinSuccess.
     */
    @Override
    public void showJoinSuccess() {
        ShowJoinSuccessCommand command = new ShowJoinSuccessCommand();
        a.b(command);
        if (b == null || b.isEmpty()) {
            return;
        }
        for (CommunityListView mvpView : b) {
            mvpView.showJoinSuccess();
        }
        a.a(command);
    }

    public class ShowLeaveSuccessCommand extends b_2<CommunityListView> {

        ShowLeaveSuccessCommand() {
            super("showLeaveSuccess", u2.b_2.class);
        }

        @Override
        public void a(CommunityListView mvpView) {
            mvpView.showLeaveSuccess();
        }
    }

    /**
     * Recorded as a ShowLeaveSuccessCommand, whose a(view) calls showLeaveSuccess.
     */
    @Override
    public void showLeaveSuccess() {
        ShowLeaveSuccessCommand command = new ShowLeaveSuccessCommand();
        a.b(command);
        if (b == null || b.isEmpty()) {
            return;
        }
        for (CommunityListView mvpView : b) {
            mvpView.showLeaveSuccess();
        }
        a.a(command);
    }

    public class ShowDeleteSuccessCommand extends b_2<CommunityListView> {

        ShowDeleteSuccessCommand() {
            super("showDeleteSuccess", u2.b_2.class);
        }

        @Override
        public void a(CommunityListView mvpView) {
            mvpView.showDeleteSuccess();
        }
    }

    /**
     * Recorded as a ShowDeleteSuccessCommand, whose a(view) calls showDeleteSuccess.
     */
    @Override
    public void showDeleteSuccess() {
        ShowDeleteSuccessCommand command = new ShowDeleteSuccessCommand();
        a.b(command);
        if (b == null || b.isEmpty()) {
            return;
        }
        for (CommunityListView mvpView : b) {
            mvpView.showDeleteSuccess();
        }
        a.a(command);
    }

    /**
     * Like the other commands without arguments, it holds no fields; a(view) calls closeScreen.
     */
    public class CloseScreenCommand extends b_2<CommunityListView> {

        CloseScreenCommand() {
            super("closeScreen", u2.b_2.class);
        }

        @Override
        public void a(CommunityListView mvpView) {
            mvpView.closeScreen();
        }
    }

    /**
     * Recorded as a CloseScreenCommand. As in every method here, the views in b are called before
     * a.a receives the command.
     */
    @Override
    public void closeScreen() {
        CloseScreenCommand command = new CloseScreenCommand();
        a.b(command);
        if (b == null || b.isEmpty()) {
            return;
        }
        for (CommunityListView mvpView : b) {
            mvpView.closeScreen();
        }
        a.a(command);
    }
}
