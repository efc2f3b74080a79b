package app.community;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.crabapi.services.ProviderCategory;
import com.dorsatix.android.data.location.yandexapi.GeoCodeMock;
import com.dorsatix.android.data.model.place.Community;
import com.dorsatix.android.data.model.profile.Profile;

import java.util.List;
import java.util.Set;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

/**
 * View state for CommunityListView: every call is recorded as a command
 * and forwarded to the attached views.
 */
public class CommunityNotifier extends MvpViewState<CommunityListView>
        implements CommunityListView {


  /**
   * The event is created and passed to a.b before the view check, so it is handed over even when
   * no view is attached; a.a runs only after at least one view got the call.
   */
  @Override
  public void showRequestError(ErrorResponse.Code code) {
    GeoPlaceLoadFailedEvent event = new GeoPlaceLoadFailedEvent(code);
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    // A null or empty view set ends the call here, and a.a(event) is then skipped.
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    // Each attached view receives the same arguments that were stored in the event.
    for (CommunityListView view : mViews) {
      view.showRequestError(code);
    }
    // Reached only when at least one view was attached and every view call returned without
    // throwing.
    mViewCommands.afterApply(event);
  }

  @Override
  public void showJoinError(ErrorResponse.Code code) {
    // The pairing of interface method and event class here is fixed: CategoriesLoadFailedEvent.a
    // replays showJoinError, so renaming either side must keep both in step.
    CategoriesLoadFailedEvent event = new CategoriesLoadFailedEvent(code);
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.showJoinError(code);
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void hideProgress() {
    // EventsLoadFinishedEvent.a replays hideProgress, the same call forwarded below.
    EventsLoadFinishedEvent event = new EventsLoadFinishedEvent();
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.hideProgress();
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void updateCommunity(Community community, Community alternativeCommunity) {
    // Both communities are kept in the event in this argument order; its a(view) passes them back
    // the same way.
    WorkplaceCardLoadSuccessEvent event =
            new WorkplaceCardLoadSuccessEvent(community, alternativeCommunity);
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.updateCommunity(community, alternativeCommunity);
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void showEmptyState() {
    // WorkplaceCardLoadStartedEvent.a replays showEmptyState.
    WorkplaceCardLoadStartedEvent event = new WorkplaceCardLoadStartedEvent();
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.showEmptyState();
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void hideLoading2() {
    // HideWorkplaceBannerEvent.a replays hideLoading2.
    HideWorkplaceBannerEvent event = new HideWorkplaceBannerEvent();
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.hideLoading2();
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void showFollowSuccess() {
    // WorkplaceCardVisibilityEvent.a replays showFollowSuccess.
    WorkplaceCardVisibilityEvent event = new WorkplaceCardVisibilityEvent();
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.showFollowSuccess();
    }
    mViewCommands.afterApply(event);

  }

  @Override
  public void hideRefresh() {
    // CategoriesLoadStartedEvent.a replays hideRefresh.
    CategoriesLoadStartedEvent event = new CategoriesLoadStartedEvent();
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.hideRefresh();
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void showContent() {
    // WorkplaceCardLoadFinishedEvent.a replays showContent.
    WorkplaceCardLoadFinishedEvent event = new WorkplaceCardLoadFinishedEvent();
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.showContent();
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void showMembers(List<Profile> neighbours, int viewType) {
    // viewType is stored in the event's field named page and handed back unchanged as the second
    // argument of showMembers.
    NeighborsLoadSuccessEvent event = new NeighborsLoadSuccessEvent(neighbours, viewType);
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.showMembers(neighbours, viewType);
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void showNoInternet() {
    // ShowWorkplaceBannerEvent.a replays showNoInternet.
    ShowWorkplaceBannerEvent event = new ShowWorkplaceBannerEvent();
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.showNoInternet();
    }
    mViewCommands.afterApply(event);
  }


  @Override
  public void showCommunities(List<Community> events) {
    // The list is stored by reference, so a replay shows its contents at replay time, not at call
    // time.
    EventsLoadSuccessEvent event = new EventsLoadSuccessEvent(events);
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.showCommunities(events);
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void showCategories(List<ProviderCategory> categories) {
    // The categories list is held by reference, as with the other list-carrying events.
    CategoriesLoadSuccessEvent event = new CategoriesLoadSuccessEvent(categories);
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.showCategories(categories);
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void showGeoCode(GeoCodeMock geoCode) {
    // GeoPlaceLoadSuccessEvent.a replays showGeoCode with the stored value.
    GeoPlaceLoadSuccessEvent event = new GeoPlaceLoadSuccessEvent(geoCode);
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.showGeoCode(geoCode);
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void showError(ErrorResponse.Code code) {
    // NeighborsLoadFailedEvent.a replays showError with the same code.
    NeighborsLoadFailedEvent event = new NeighborsLoadFailedEvent(code);
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.showError(code);
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void showDeleteError(ErrorResponse.Code code) {
    // EventsLoadFailedEvent.a replays showDeleteError with the same code.
    EventsLoadFailedEvent event = new EventsLoadFailedEvent(code);
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.showDeleteError(code);
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void showLoading() {
    // GeoPlaceLoadStartedEvent.a replays showLoading.
    GeoPlaceLoadStartedEvent event = new GeoPlaceLoadStartedEvent();
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.showLoading();
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void hideLoading() {
    // GeoPlaceLoadFinishedEvent.a replays hideLoading.
    GeoPlaceLoadFinishedEvent event = new GeoPlaceLoadFinishedEvent();
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.hideLoading();
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void showEmpty() {
    // NeighborsLoadFinishedEvent.a replays showEmpty.
    NeighborsLoadFinishedEvent event = new NeighborsLoadFinishedEvent();
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.showEmpty();
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void hideEmpty() {
    // CategoriesLoadFinishedEvent.a replays hideEmpty.
    CategoriesLoadFinishedEvent event = new CategoriesLoadFinishedEvent();
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.hideEmpty();
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void showSuccess() {
    // NeighborsLoadStartedEvent.a replays showSuccess.
    NeighborsLoadStartedEvent event = new NeighborsLoadStartedEvent();
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.showSuccess();
    }
    mViewCommands.afterApply(event);
  }

  @Override
  public void hideSuccess() {
    // EventsLoadStartedEvent.a replays hideSuccess.
    EventsLoadStartedEvent event = new EventsLoadStartedEvent();
    mViewCommands.beforeApply(event);
    Set<CommunityListView> currentViews = mViews;
    if (currentViews == null || currentViews.isEmpty()) {
      return;
    }

    for (CommunityListView view : mViews) {
      view.hideSuccess();
    }
    mViewCommands.afterApply(event);
  }


  /**
   * Every event class below passes a string tag and u2.b_2.class to its superclass and overrides
   * a(view) to repeat exactly one CommunityListView call with its stored arguments.
   */
  public class GeoPlaceLoadFailedEvent extends ViewCommand<CommunityListView> {
    public final ErrorResponse.Code code;

    GeoPlaceLoadFailedEvent(ErrorResponse.Code code) {
      // The tag string differs from the view method that a(view) calls; the two are linked only by
      // this class.
      super("onGeoPlaceLoadFailed", AddToEndStrategy.class);
      this.code = code;
    }

    /**
     * Replays the failure on a single view; the code may be null if the caller passed null.
     */
    @Override
    public void apply(CommunityListView view) {
      view.showRequestError(code);
    }
  }

  public class GeoPlaceLoadSuccessEvent extends ViewCommand<CommunityListView> {
    public final GeoCodeMock geoCode;

    GeoPlaceLoadSuccessEvent(GeoCodeMock geoCode) {
      super("onGeoPlaceLoadSuccess", AddToEndStrategy.class);
      this.geoCode = geoCode;
    }

    @Override
    public void apply(CommunityListView view) {
      view.showGeoCode(geoCode);
    }
  }

  public class GeoPlaceLoadFinishedEvent extends ViewCommand<CommunityListView> {
    GeoPlaceLoadFinishedEvent() {
      super("onGeoPlaceLoadFinished", AddToEndStrategy.class);
    }

    @Override
    public void apply(CommunityListView view) {
      view.hideLoading();
    }
  }

  public class GeoPlaceLoadStartedEvent extends ViewCommand<CommunityListView> {
    GeoPlaceLoadStartedEvent() {
      super("onGeoPlaceLoadStarted", AddToEndStrategy.class);
    }

    @Override
    public void apply(CommunityListView view) {
      view.showLoading();
    }
  }

  /**
   * Holds two communities; otherCommunity is the second argument of updateCommunity.
   */
  public class WorkplaceCardLoadSuccessEvent extends ViewCommand<CommunityListView> {
    public final Community community;
    public final Community otherCommunity;

    WorkplaceCardLoadSuccessEvent(Community community, Community otherCommunity) {
      super("onWorkplaceCardLoadSuccess", AddToEndStrategy.class);
      this.community = community;
      this.otherCommunity = otherCommunity;
    }

    @Override
    public void apply(CommunityListView view) {
      view.updateCommunity(community, otherCommunity);
    }
  }

  public class WorkplaceCardLoadFinishedEvent extends ViewCommand<CommunityListView> {
    WorkplaceCardLoadFinishedEvent() {
      super("onWorkplaceCardLoadFinished", AddToEndStrategy.class);
    }

    @Override
    public void apply(CommunityListView view) {
      view.showContent();
    }
  }

  public class WorkplaceCardLoadStartedEvent extends ViewCommand<CommunityListView> {
    WorkplaceCardLoadStartedEvent() {
      super("onWorkplaceCardLoadStarted", AddToEndStrategy.class);
    }

    @Override
    public void apply(CommunityListView view) {
      view.showEmptyState();
    }
  }

  /**
   * Its tag starts with "update" rather than "on", unlike the load-state events.
   */
  public class WorkplaceCardVisibilityEvent extends ViewCommand<CommunityListView> {
    WorkplaceCardVisibilityEvent() {
      super("updateWorkplaceCardVisibility", AddToEndStrategy.class);
    }

    @Override
    public void apply(CommunityListView view) {
      view.showFollowSuccess();
    }
  }

  public class EventsLoadFailedEvent extends ViewCommand<CommunityListView> {
    public final ErrorResponse.Code code;

    EventsLoadFailedEvent(ErrorResponse.Code code) {
      super("onEventsLoadFailed", AddToEndStrategy.class);
      this.code = code;
    }

    @Override
    public void apply(CommunityListView view) {
      view.showDeleteError(code);
    }
  }

  public class EventsLoadSuccessEvent extends ViewCommand<CommunityListView> {
    public final List<Community> events;

    EventsLoadSuccessEvent(List<Community> events) {
      super("onEventsLoadSuccess", AddToEndStrategy.class);
      this.events = events;
    }

    @Override
    public void apply(CommunityListView view) {
      view.showCommunities(events);
    }
  }

  public class EventsLoadFinishedEvent extends ViewCommand<CommunityListView> {
    EventsLoadFinishedEvent() {
      super("onEventsLoadFinished", AddToEndStrategy.class);
    }

    @Override
    public void apply(CommunityListView view) {
      view.hideProgress();
    }
  }

  public class EventsLoadStartedEvent extends ViewCommand<CommunityListView> {
    EventsLoadStartedEvent() {
      super("onEventsLoadStarted", AddToEndStrategy.class);
    }

    @Override
    public void apply(CommunityListView view) {
      view.hideSuccess();
    }
  }

  public class NeighborsLoadFailedEvent extends ViewCommand<CommunityListView> {
    public final ErrorResponse.Code code;

    NeighborsLoadFailedEvent(ErrorResponse.Code code) {
      super("onNeighborsLoadFailed", AddToEndStrategy.class);
      this.code = code;
    }

    @Override
    public void apply(CommunityListView view) {
      view.showError(code);
    }
  }

  /**
   * neighbors and page mirror the two arguments of showMembers in order.
   */
  public class NeighborsLoadSuccessEvent extends ViewCommand<CommunityListView> {
    public final List<Profile> neighbors;
    public final int page;

    NeighborsLoadSuccessEvent(List<Profile> neighbors, int page) {
      super("onNeighborsLoadSuccess", AddToEndStrategy.class);
      this.neighbors = neighbors;
      this.page = page;
    }

    @Override
    public void apply(CommunityListView view) {
      view.showMembers(neighbors, page);
    }
  }

  public class NeighborsLoadFinishedEvent extends ViewCommand<CommunityListView> {
    NeighborsLoadFinishedEvent() {
      super("onNeighborsLoadFinished", AddToEndStrategy.class);
    }

    @Override
    public void apply(CommunityListView view) {
      view.showEmpty();
    }
  }

  public class NeighborsLoadStartedEvent extends ViewCommand<CommunityListView> {
    NeighborsLoadStartedEvent() {
      super("onNeighborsLoadStarted", AddToEndStrategy.class);
    }

    @Override
    public void apply(CommunityListView view) {
      view.showSuccess();
    }
  }

  /**
   * The two banner events carry no data and replay hideLoading2 and showNoInternet.
   */
  public class HideWorkplaceBannerEvent extends ViewCommand<CommunityListView> {
    HideWorkplaceBannerEvent() {
      super("hideNeedAddWorkplaceBanner", AddToEndStrategy.class);
    }

    @Override
    public void apply(CommunityListView view) {
      view.hideLoading2();
    }
  }

  public class ShowWorkplaceBannerEvent extends ViewCommand<CommunityListView> {
    ShowWorkplaceBannerEvent() {
      super("showNeedAddWorkplaceBanner", AddToEndStrategy.class);
    }

    @Override
    public void apply(CommunityListView view) {
      view.showNoInternet();
    }
  }

  /**
   * Holds the error code for a later replay of showJoinError.
   */
  public class CategoriesLoadFailedEvent extends ViewCommand<CommunityListView> {
    public final ErrorResponse.Code code;
    CategoriesLoadFailedEvent(ErrorResponse.Code code) {
      super("onCategoriesLoadFailed", AddToEndStrategy.class);
      this.code = code;
    }

    @Override
    public void apply(CommunityListView view) {
      view.showJoinError(code);
    }
  }

  /**
   * Keeps the categories list as given; no copy is made.
   */
  public class CategoriesLoadSuccessEvent extends ViewCommand<CommunityListView> {
    public final List<ProviderCategory> categories;
    CategoriesLoadSuccessEvent(List<ProviderCategory> categories) {
      super("onCategoriesLoadSuccess", AddToEndStrategy.class);

      this.categories = categories;
    }

    @Override
    public void apply(CommunityListView view) {
      view.showCategories(categories);
    }
  }

  public class CategoriesLoadFinishedEvent extends ViewCommand<CommunityListView> {
    CategoriesLoadFinishedEvent() {
      super("onCategoriesLoadFinished", AddToEndStrategy.class);
    }

    @Override
    public void apply(CommunityListView view) {
      view.hideEmpty();
    }
  }

  public class CategoriesLoadStartedEvent extends ViewCommand<CommunityListView> {
    CategoriesLoadStartedEvent() {
      super("onCategoriesLoadStarted", AddToEndStrategy.class);
    }

    @Override
    public void apply(CommunityListView view) {
      view.hideRefresh();
    }
  }

    public class ShowLoadingMoreCommand extends ViewCommand<CommunityListView> {

        ShowLoadingMoreCommand() {
            super("showLoadingMore", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityListView mvpView) {
            mvpView.showLoadingMore();
        }
    }

    @Override
    public void showLoadingMore() {
        ShowLoadingMoreCommand command = new ShowLoadingMoreCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (CommunityListView mvpView : mViews) {
            mvpView.showLoadingMore();
        }
        mViewCommands.afterApply(command);
    }

    public class HideLoadingMoreCommand extends ViewCommand<CommunityListView> {

        HideLoadingMoreCommand() {
            super("hideLoadingMore", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityListView mvpView) {
            mvpView.hideLoadingMore();
        }
    }

    @Override
    public void hideLoadingMore() {
        HideLoadingMoreCommand command = new HideLoadingMoreCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (CommunityListView mvpView : mViews) {
            mvpView.hideLoadingMore();
        }
        mViewCommands.afterApply(command);
    }

    public class ShowJoinSuccessCommand extends ViewCommand<CommunityListView> {

        ShowJoinSuccessCommand() {
            super("showJoinSuccess", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityListView mvpView) {
            mvpView.showJoinSuccess();
        }
    }

    @Override
    public void showJoinSuccess() {
        ShowJoinSuccessCommand command = new ShowJoinSuccessCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (CommunityListView mvpView : mViews) {
            mvpView.showJoinSuccess();
        }
        mViewCommands.afterApply(command);
    }

    public class ShowLeaveSuccessCommand extends ViewCommand<CommunityListView> {

        ShowLeaveSuccessCommand() {
            super("showLeaveSuccess", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityListView mvpView) {
            mvpView.showLeaveSuccess();
        }
    }

    @Override
    public void showLeaveSuccess() {
        ShowLeaveSuccessCommand command = new ShowLeaveSuccessCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (CommunityListView mvpView : mViews) {
            mvpView.showLeaveSuccess();
        }
        mViewCommands.afterApply(command);
    }

    public class ShowDeleteSuccessCommand extends ViewCommand<CommunityListView> {

        ShowDeleteSuccessCommand() {
            super("showDeleteSuccess", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityListView mvpView) {
            mvpView.showDeleteSuccess();
        }
    }

    @Override
    public void showDeleteSuccess() {
        ShowDeleteSuccessCommand command = new ShowDeleteSuccessCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (CommunityListView mvpView : mViews) {
            mvpView.showDeleteSuccess();
        }
        mViewCommands.afterApply(command);
    }

    public class CloseScreenCommand extends ViewCommand<CommunityListView> {

        CloseScreenCommand() {
            super("closeScreen", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityListView mvpView) {
            mvpView.closeScreen();
        }
    }

    @Override
    public void closeScreen() {
        CloseScreenCommand command = new CloseScreenCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (CommunityListView mvpView : mViews) {
            mvpView.closeScreen();
        }
        mViewCommands.afterApply(command);
    }
}
