/*
 * Acts as the view-state proxy for the community detail screen. Each CommunityDetailView call made
 * on it is wrapped in a BroadcastEvent, begun in the inherited eventScope, forwarded with the same
 * arguments to every current subscriber, and then ended. Each event class stores the call's
 * arguments, and its dispatch repeats the same view method, so the event alone is enough to apply
 * the call to any view. The string passed to each event constructor is its tag, and the class
 * passed with it picks the mode. The join, leave and subscribe failure events use StickyEventMode,
 * and all the others use EventMode.
 */
package app.communitydetail;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.model.place.Community;
import com.dorsatix.android.data.model.profile.Profile;

import java.util.List;

import strategy.EventMode;
import strategy.StickyEventMode;
import viewstate.BroadcastEvent;
import viewstate.EventDispatcher;

/**
 * Being both a dispatcher and a CommunityDetailView lets callers drive it exactly like a real
 * view. View methods and event classes are interleaved, so match each method to its event by what
 * the event's dispatch calls, not by position or name.
 */
public class CommunityPresenter extends EventDispatcher<CommunityDetailView> implements CommunityDetailView {

    /**
     * Tagged onCommunityLoadError with plain EventMode. It is built only by showCartError, and its
     * dispatch hands the stored code back to showCartError.
     */
    public class CommunityLoadErrorEvent extends BroadcastEvent<CommunityDetailView> {

        /**
         * Public and final, so code holding the event can read which error was reported without
         * dispatching it.
         */
        public final ErrorResponse.Code error;

        CommunityLoadErrorEvent(ErrorResponse.Code error) {
            super("onCommunityLoadError", EventMode.class);
            this.error = error;
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.showCartError(error);
        }
    }

    /**
     * Carries the loaded Community to showCommunity. The reference is stored exactly as passed.
     */
    public class CommunityLoadSuccessEvent extends BroadcastEvent<CommunityDetailView> {

        public final Community community;

        CommunityLoadSuccessEvent(Community community) {
            super("onCommunityLoadSuccess", EventMode.class);
            this.community = community;
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.showCommunity(community);
        }
    }

    /**
     * Built by showLoading3 and dispatched back to showLoading3, under the tag
     * onCommunityLoadFinished.
     */
    public class CommunityLoadFinishedEvent extends BroadcastEvent<CommunityDetailView> {

        CommunityLoadFinishedEvent() {
            super("onCommunityLoadFinished", EventMode.class);
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.showLoading3();
        }
    }

    /**
     * Built by showEmptyState. Its tag onCommunityLoadStarted identifies the call, whatever the
     * view method is named.
     */
    public class CommunityLoadStartedEvent extends BroadcastEvent<CommunityDetailView> {

        CommunityLoadStartedEvent() {
            super("onCommunityLoadStarted", EventMode.class);
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.showEmptyState();
        }
    }

    @Override
    public void showCartError(ErrorResponse.Code error) {
        // The event is created and begun before subscribers are checked, so it exists even when
        // nobody is listening.
        CommunityPresenter.CommunityLoadErrorEvent event = new CommunityPresenter.CommunityLoadErrorEvent(error);
        eventScope.beginEvent(event);
        // endEvent sits inside this branch, so with subscribers null or empty the event is begun
        // but this method never ends it. Subscribers are called in list order, each with the same
        // error value.
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.showCartError(error);
            }
            eventScope.endEvent(event);
        }
    }

    @Override
    public void showEmptyState() {
        CommunityPresenter.CommunityLoadStartedEvent event = new CommunityPresenter.CommunityLoadStartedEvent();
        eventScope.beginEvent(event);
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.showEmptyState();
            }
            eventScope.endEvent(event);
        }
    }

    @Override
    public void showCommunity(Community community) {
        // Same shape as showCartError. Nothing here checks community, so a null is passed
        // unchanged to the event and to every subscriber.
        CommunityPresenter.CommunityLoadSuccessEvent event = new CommunityPresenter.CommunityLoadSuccessEvent(community);
        eventScope.beginEvent(event);
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.showCommunity(community);
            }
            eventScope.endEvent(event);
        }
    }

    /**
     * Created with StickyEventMode, which sets it apart from the load and progress events. It
     * comes from showProfileError and dispatches the code back to showProfileError.
     */
    public class JoinCommunityErrorEvent extends BroadcastEvent<CommunityDetailView> {

        public final ErrorResponse.Code error;

        JoinCommunityErrorEvent(ErrorResponse.Code error) {
            super("onJoiningToCommunityError", StickyEventMode.class);
            this.error = error;
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.showProfileError(error);
        }
    }

    /**
     * Pairs hideProgress with the tag onJoiningToCommunityFinished.
     */
    public class JoinCommunityFinishedEvent extends BroadcastEvent<CommunityDetailView> {

        JoinCommunityFinishedEvent() {
            super("onJoiningToCommunityFinished", EventMode.class);
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.hideProgress();
        }
    }

    /**
     * Pairs showSuccess with the tag onJoiningToCommunityStarted.
     */
    public class JoinCommunityStartedEvent extends BroadcastEvent<CommunityDetailView> {

        JoinCommunityStartedEvent() {
            super("onJoiningToCommunityStarted", EventMode.class);
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.showSuccess();
        }
    }

    @Override
    public void hideProgress() {
        CommunityPresenter.JoinCommunityFinishedEvent event = new CommunityPresenter.JoinCommunityFinishedEvent();
        eventScope.beginEvent(event);
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.hideProgress();
            }
            eventScope.endEvent(event);
        }
    }

    @Override
    public void showContent() {
        // showContent is recorded as LeaveCommunityStartedEvent, which is declared further down.
        // Inner classes can be referenced before their declaration.
        CommunityPresenter.LeaveCommunityStartedEvent event = new CommunityPresenter.LeaveCommunityStartedEvent();
        eventScope.beginEvent(event);
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.showContent();
            }
            eventScope.endEvent(event);
        }
    }

    /**
     * Sticky like the join error. It is built by showPlaceError and dispatched to showPlaceError
     * under onLeaveCommunityFailed.
     */
    public class LeaveCommunityFailedEvent extends BroadcastEvent<CommunityDetailView> {

        public final ErrorResponse.Code error;

        LeaveCommunityFailedEvent(ErrorResponse.Code error) {
            super("onLeaveCommunityFailed", StickyEventMode.class);
            this.error = error;
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.showPlaceError(error);
        }
    }

    /**
     * Pairs hideContent with onLeaveCommunityFinished. hideContent below is the only place that
     * creates it.
     */
    public class LeaveCommunityFinishedEvent extends BroadcastEvent<CommunityDetailView> {

        LeaveCommunityFinishedEvent() {
            super("onLeaveCommunityFinished", EventMode.class);
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.hideContent();
        }
    }

    /**
     * Pairs showContent with onLeaveCommunityStarted.
     */
    public class LeaveCommunityStartedEvent extends BroadcastEvent<CommunityDetailView> {
        LeaveCommunityStartedEvent() {
            super("onLeaveCommunityStarted", EventMode.class);
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.showContent();
        }
    }

    @Override
    public void hideContent() {
        CommunityPresenter.LeaveCommunityFinishedEvent event = new CommunityPresenter.LeaveCommunityFinishedEvent();
        eventScope.beginEvent(event);
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.hideContent();
            }
            eventScope.endEvent(event);
        }
    }

    @Override
    public void showLoading3() {
        CommunityPresenter.CommunityLoadFinishedEvent event = new CommunityPresenter.CommunityLoadFinishedEvent();
        eventScope.beginEvent(event);
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.showLoading3();
            }
            eventScope.endEvent(event);
        }
    }

    @Override
    public void hideLoading3() {
        // hideLoading3 is recorded as the subscribe-finished event rather than a community-load
        // event, so showLoading3 and hideLoading3 carry unrelated tags.
        CommunityPresenter.SubscribeCommunityFinishedEvent event = new CommunityPresenter.SubscribeCommunityFinishedEvent();
        eventScope.beginEvent(event);
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.hideLoading3();
            }
            eventScope.endEvent(event);
        }
    }

    public class SubscribeCommunityFinishedEvent extends BroadcastEvent<CommunityDetailView> {

        SubscribeCommunityFinishedEvent() {
            super("onSubscribeCommunityFinished", EventMode.class);
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.hideLoading3();
        }
    }

    /**
     * Holds all three arguments of showProfiles so dispatch can repeat the call exactly. For
     * example, query "ab", a list of 20 profiles and offset 40 are stored, and dispatch later
     * passes back "ab", that same list and 40.
     */
    public class NeighborsLoadSuccessEvent extends BroadcastEvent<CommunityDetailView> {

        public final String query;
        /**
         * Keeps the caller's list reference rather than a copy. Changes the caller makes to that
         * list afterwards are therefore also seen by any later dispatch.
         */
        public final List<Profile> profiles;
        public final int offset;

        NeighborsLoadSuccessEvent(String query, List<Profile> profiles, int offset) {
            super("onNeighborsLoadSuccess", EventMode.class);
            this.query = query;
            this.profiles = profiles;
            this.offset = offset;
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.showProfiles(query, profiles, offset);
        }
    }

    @Override
    public void showProfiles(String query, List<Profile> newProfiles, int offset) {
        // newProfiles goes into the event and to each subscriber as the same reference, so the
        // event and all subscribers share one list.
        CommunityPresenter.NeighborsLoadSuccessEvent event = new CommunityPresenter.NeighborsLoadSuccessEvent(query, newProfiles, offset);
        eventScope.beginEvent(event);
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.showProfiles(query, newProfiles, offset);
            }
            eventScope.endEvent(event);
        }
    }

    /**
     * The third sticky event. It is built by showOrderError and tagged onSubscribeCommunityFailed.
     */
    public class SubscribeCommunityFailedEvent extends BroadcastEvent<CommunityDetailView> {

        public final ErrorResponse.Code error;

        SubscribeCommunityFailedEvent(ErrorResponse.Code error) {
            super("onSubscribeCommunityFailed", StickyEventMode.class);
            this.error = error;
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.showOrderError(error);
        }
    }

    @Override
    public void showOrderError(ErrorResponse.Code error) {
        CommunityPresenter.SubscribeCommunityFailedEvent event = new CommunityPresenter.SubscribeCommunityFailedEvent(error);
        eventScope.beginEvent(event);
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.showOrderError(error);
            }
            eventScope.endEvent(event);
        }
    }

    /**
     * Unlike the join, leave and subscribe failures, this error event uses EventMode rather than
     * StickyEventMode. It pairs showNetworkError with onNeighborsLoadFailed.
     */
    public class NeighborsLoadFailedEvent extends BroadcastEvent<CommunityDetailView> {

        public final ErrorResponse.Code error;

        NeighborsLoadFailedEvent(ErrorResponse.Code error) {
            super("onNeighborsLoadFailed", EventMode.class);
            this.error = error;
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.showNetworkError(error);
        }
    }

    @Override
    public void showNetworkError(ErrorResponse.Code error) {
        CommunityPresenter.NeighborsLoadFailedEvent event = new CommunityPresenter.NeighborsLoadFailedEvent(error);
        eventScope.beginEvent(event);
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.showNetworkError(error);
            }
            eventScope.endEvent(event);
        }
    }

    @Override
    public void showProfileError(ErrorResponse.Code error) {
        // Recorded under the sticky join-error event, tagged onJoiningToCommunityError.
        CommunityPresenter.JoinCommunityErrorEvent event = new CommunityPresenter.JoinCommunityErrorEvent(error);
        eventScope.beginEvent(event);
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.showProfileError(error);
            }
            eventScope.endEvent(event);
        }
    }

    @Override
    public void showPlaceError(ErrorResponse.Code error) {
        // Recorded under the sticky leave-failed event.
        CommunityPresenter.LeaveCommunityFailedEvent event = new CommunityPresenter.LeaveCommunityFailedEvent(error);
        eventScope.beginEvent(event);
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.showPlaceError(error);
            }
            eventScope.endEvent(event);
        }
    }

    @Override
    public void showRetry() {
        // showRetry is recorded as the subscribe-started event, which is declared after this
        // method.
        CommunityPresenter.SubscribeCommunityStartedEvent event = new CommunityPresenter.SubscribeCommunityStartedEvent();
        eventScope.beginEvent(event);
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.showRetry();
            }
            eventScope.endEvent(event);
        }
    }

    @Override
    public void dismiss() {
        // dismiss is recorded as the neighbors-load-finished event.
        CommunityPresenter.NeighborsLoadFinishedEvent event = new CommunityPresenter.NeighborsLoadFinishedEvent();
        eventScope.beginEvent(event);
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.dismiss();
            }
            eventScope.endEvent(event);
        }
    }

    public class NeighborsLoadFinishedEvent extends BroadcastEvent<CommunityDetailView> {

        NeighborsLoadFinishedEvent() {
            super("onNeighborsLoadFinished", EventMode.class);
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.dismiss();
        }
    }

    /**
     * Pairs showRetry with onSubscribeCommunityStarted.
     */
    public class SubscribeCommunityStartedEvent extends BroadcastEvent<CommunityDetailView> {

        SubscribeCommunityStartedEvent() {
            super("onSubscribeCommunityStarted", EventMode.class);
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.showRetry();
        }
    }

    @Override
    public void showSuccess() {
        CommunityPresenter.JoinCommunityStartedEvent event = new CommunityPresenter.JoinCommunityStartedEvent();
        eventScope.beginEvent(event);
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.showSuccess();
            }
            eventScope.endEvent(event);
        }
    }

    @Override
    public void close() {
        // close is recorded as the neighbors-load-started event, so close and dismiss carry the
        // started and finished tags of the neighbors events.
        CommunityPresenter.NeighborsLoadStartedEvent event = new CommunityPresenter.NeighborsLoadStartedEvent();
        eventScope.beginEvent(event);
        if (subscribers != null && !subscribers.isEmpty()) {
            for (CommunityDetailView basketView : subscribers) {
                basketView.close();
            }
            eventScope.endEvent(event);
        }
    }

    /**
     * Pairs close with onNeighborsLoadStarted.
     */
    public class NeighborsLoadStartedEvent extends BroadcastEvent<CommunityDetailView> {

        NeighborsLoadStartedEvent() {
            super("onNeighborsLoadStarted", EventMode.class);
        }

        @Override
        public void dispatch(CommunityDetailView view) {
            view.close();
        }
    }

}
