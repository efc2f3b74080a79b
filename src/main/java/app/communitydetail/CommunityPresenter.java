package app.communitydetail;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.model.place.Community;
import com.dorsatix.android.data.model.profile.Profile;

import java.util.List;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Implements BasketView itself. Each view call is wrapped in an event, handed to eventScope and
 * forwarded to every subscriber. Each event's dispatch calls the same view method with the
 * arguments it captured, so the event can repeat the call later.
 */
public class CommunityPresenter extends MvpViewState<CommunityDetailView> implements CommunityDetailView {

    /**
     * Events are non-static inner classes, so each one holds a reference to this presenter.
     */
    public class CommunityLoadErrorEvent extends ViewCommand<CommunityDetailView> {

        public final ErrorResponse.Code error;

        CommunityLoadErrorEvent(ErrorResponse.Code error) {
            // The first argument is the event name and the second is its mode class.
            // StickyEventMode is used only for the join, leave and subscribe failures; the rest
            // use EventMode.
            super("onCommunityLoadError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.showCartError(error);
        }
    }

    public class CommunityLoadSuccessEvent extends ViewCommand<CommunityDetailView> {

        public final Community community;

        CommunityLoadSuccessEvent(Community community) {
            super("onCommunityLoadSuccess", AddToEndStrategy.class);
            this.community = community;
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.showCommunity(community);
        }
    }

    public class CommunityLoadFinishedEvent extends ViewCommand<CommunityDetailView> {

        CommunityLoadFinishedEvent() {
            super("onCommunityLoadFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.showLoading3();
        }
    }

    public class CommunityLoadStartedEvent extends ViewCommand<CommunityDetailView> {

        CommunityLoadStartedEvent() {
            super("onCommunityLoadStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.showEmptyState();
        }
    }

    @Override
    public void showCartError(ErrorResponse.Code error) {
        // The event is begun before any subscriber is called, so the scope sees it even when there
        // are no subscribers.
        CommunityPresenter.CommunityLoadErrorEvent event = new CommunityPresenter.CommunityLoadErrorEvent(error);
        mViewCommands.beforeApply(event);
        // With no subscribers, the call reaches no view now and only the begun event remains.
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.showCartError(error);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showEmptyState() {
        // showEmptyState is recorded as CommunityLoadStartedEvent, whose dispatch calls
        // showEmptyState again.
        CommunityPresenter.CommunityLoadStartedEvent event = new CommunityPresenter.CommunityLoadStartedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.showEmptyState();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showCommunity(Community community) {
        // The community is captured in the event, so a later dispatch passes the same object.
        CommunityPresenter.CommunityLoadSuccessEvent event = new CommunityPresenter.CommunityLoadSuccessEvent(community);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.showCommunity(community);
            }
            mViewCommands.afterApply(event);
        }
    }

    public class JoinCommunityErrorEvent extends ViewCommand<CommunityDetailView> {

        public final ErrorResponse.Code error;

        JoinCommunityErrorEvent(ErrorResponse.Code error) {
            // Join failures are sticky, unlike the load and neighbor failures.
            super("onJoiningToCommunityError", OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.showProfileError(error);
        }
    }

    public class JoinCommunityFinishedEvent extends ViewCommand<CommunityDetailView> {

        JoinCommunityFinishedEvent() {
            super("onJoiningToCommunityFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.hideProgress();
        }
    }

    public class JoinCommunityStartedEvent extends ViewCommand<CommunityDetailView> {

        JoinCommunityStartedEvent() {
            super("onJoiningToCommunityStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.showSuccess();
        }
    }

    @Override
    public void hideProgress() {
        // hideProgress is recorded as JoinCommunityFinishedEvent.
        CommunityPresenter.JoinCommunityFinishedEvent event = new CommunityPresenter.JoinCommunityFinishedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.hideProgress();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showContent() {
        // showContent is recorded as LeaveCommunityStartedEvent, whose dispatch calls showContent.
        CommunityPresenter.LeaveCommunityStartedEvent event = new CommunityPresenter.LeaveCommunityStartedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.showContent();
            }
            mViewCommands.afterApply(event);
        }
    }

    public class LeaveCommunityFailedEvent extends ViewCommand<CommunityDetailView> {

        public final ErrorResponse.Code error;

        LeaveCommunityFailedEvent(ErrorResponse.Code error) {
            // Leave failures are sticky.
            super("onLeaveCommunityFailed", OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.showPlaceError(error);
        }
    }

    public class LeaveCommunityFinishedEvent extends ViewCommand<CommunityDetailView> {

        LeaveCommunityFinishedEvent() {
            super("onLeaveCommunityFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.hideContent();
        }
    }

    public class LeaveCommunityStartedEvent extends ViewCommand<CommunityDetailView> {
        LeaveCommunityStartedEvent() {
            super("onLeaveCommunityStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.showContent();
        }
    }

    @Override
    public void hideContent() {
        // hideContent is recorded as LeaveCommunityFinishedEvent.
        CommunityPresenter.LeaveCommunityFinishedEvent event = new CommunityPresenter.LeaveCommunityFinishedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.hideContent();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showLoading3() {
        // showLoading3 is recorded as CommunityLoadFinishedEvent.
        CommunityPresenter.CommunityLoadFinishedEvent event = new CommunityPresenter.CommunityLoadFinishedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.showLoading3();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void hideLoading3() {
        // hideLoading3 is recorded as SubscribeCommunityFinishedEvent.
        CommunityPresenter.SubscribeCommunityFinishedEvent event = new CommunityPresenter.SubscribeCommunityFinishedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.hideLoading3();
            }
            mViewCommands.afterApply(event);
        }
    }

    public class SubscribeCommunityFinishedEvent extends ViewCommand<CommunityDetailView> {

        SubscribeCommunityFinishedEvent() {
            super("onSubscribeCommunityFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.hideLoading3();
        }
    }

    public class NeighborsLoadSuccessEvent extends ViewCommand<CommunityDetailView> {

        public final String query;
        public final List<Profile> profiles;
        public final int offset;

        /**
         * Query, list and offset are kept as given, so a later dispatch passes the same list
         * object.
         */
        NeighborsLoadSuccessEvent(String query, List<Profile> profiles, int offset) {
            super("onNeighborsLoadSuccess", AddToEndStrategy.class);
            this.query = query;
            this.profiles = profiles;
            this.offset = offset;
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.showProfiles(query, profiles, offset);
        }
    }

    @Override
    public void showProfiles(String query, List<Profile> newProfiles, int offset) {
        // Subscribers get the same query, list and offset that the event holds.
        CommunityPresenter.NeighborsLoadSuccessEvent event = new CommunityPresenter.NeighborsLoadSuccessEvent(query, newProfiles, offset);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.showProfiles(query, newProfiles, offset);
            }
            mViewCommands.afterApply(event);
        }
    }

    public class SubscribeCommunityFailedEvent extends ViewCommand<CommunityDetailView> {

        public final ErrorResponse.Code error;

        SubscribeCommunityFailedEvent(ErrorResponse.Code error) {
            // Subscribe failures are sticky.
            super("onSubscribeCommunityFailed", OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.showOrderError(error);
        }
    }

    @Override
    public void showOrderError(ErrorResponse.Code error) {
        // showOrderError is recorded as SubscribeCommunityFailedEvent.
        CommunityPresenter.SubscribeCommunityFailedEvent event = new CommunityPresenter.SubscribeCommunityFailedEvent(error);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.showOrderError(error);
            }
            mViewCommands.afterApply(event);
        }
    }

    public class NeighborsLoadFailedEvent extends ViewCommand<CommunityDetailView> {

        public final ErrorResponse.Code error;

        NeighborsLoadFailedEvent(ErrorResponse.Code error) {
            super("onNeighborsLoadFailed", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.showNetworkError(error);
        }
    }

    @Override
    public void showNetworkError(ErrorResponse.Code error) {
        // showNetworkError is recorded as NeighborsLoadFailedEvent, which uses EventMode rather
        // than StickyEventMode.
        CommunityPresenter.NeighborsLoadFailedEvent event = new CommunityPresenter.NeighborsLoadFailedEvent(error);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.showNetworkError(error);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showProfileError(ErrorResponse.Code error) {
        // showProfileError is recorded as JoinCommunityErrorEvent.
        CommunityPresenter.JoinCommunityErrorEvent event = new CommunityPresenter.JoinCommunityErrorEvent(error);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.showProfileError(error);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showPlaceError(ErrorResponse.Code error) {
        // showPlaceError is recorded as LeaveCommunityFailedEvent.
        CommunityPresenter.LeaveCommunityFailedEvent event = new CommunityPresenter.LeaveCommunityFailedEvent(error);
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.showPlaceError(error);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showRetry() {
        // showRetry is recorded as SubscribeCommunityStartedEvent.
        CommunityPresenter.SubscribeCommunityStartedEvent event = new CommunityPresenter.SubscribeCommunityStartedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.showRetry();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void dismiss() {
        // dismiss is recorded as NeighborsLoadFinishedEvent.
        CommunityPresenter.NeighborsLoadFinishedEvent event = new CommunityPresenter.NeighborsLoadFinishedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.dismiss();
            }
            mViewCommands.afterApply(event);
        }
    }

    public class NeighborsLoadFinishedEvent extends ViewCommand<CommunityDetailView> {

        NeighborsLoadFinishedEvent() {
            super("onNeighborsLoadFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.dismiss();
        }
    }

    public class SubscribeCommunityStartedEvent extends ViewCommand<CommunityDetailView> {

        SubscribeCommunityStartedEvent() {
            super("onSubscribeCommunityStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.showRetry();
        }
    }

    @Override
    public void showSuccess() {
        // showSuccess is recorded as JoinCommunityStartedEvent.
        CommunityPresenter.JoinCommunityStartedEvent event = new CommunityPresenter.JoinCommunityStartedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.showSuccess();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void close() {
        // close is recorded as NeighborsLoadStartedEvent, whose dispatch calls close on the view.
        CommunityPresenter.NeighborsLoadStartedEvent event = new CommunityPresenter.NeighborsLoadStartedEvent();
        mViewCommands.beforeApply(event);
        if (mViews != null && !mViews.isEmpty()) {
            for (CommunityDetailView basketView : mViews) {
                basketView.close();
            }
            mViewCommands.afterApply(event);
        }
    }

    public class NeighborsLoadStartedEvent extends ViewCommand<CommunityDetailView> {

        NeighborsLoadStartedEvent() {
            super("onNeighborsLoadStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(CommunityDetailView view) {
            view.close();
        }
    }

}
