/*
 * Records each view call as an event and broadcasts it to the attached ProfilePlacesView
 * listeners, acting as the view-state layer between a presenter and its views. Every interface
 * method follows the same path. It builds an inner event that holds the call's arguments, passes
 * it to eventScope.begin, calls the same method on each listener, then passes it to
 * eventScope.end. Each event's dispatch repeats that view call from its stored fields. The
 * list-success event is built with AppendMode and all the others with EventMode. eventScope and
 * listeners come from EventDispatcher.
 */
package app.community3;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;

import strategy.AppendMode;
import strategy.EventMode;
import viewstate.BroadcastEvent;
import viewstate.EventDispatcher;

public class CommunityPresenter extends EventDispatcher<ProfilePlacesView> implements ProfilePlacesView {

    @Override
    public void showItems(List<? extends PaginationItem> items) {
        LoadListSuccessEvent loadListSuccessEvent = new CommunityPresenter.LoadListSuccessEvent(items);
        // The event goes to eventScope before any listener is called, so it is registered even
        // when no view is attached.
        eventScope.begin(loadListSuccessEvent);
        // With a null or empty listener list, both the loop and eventScope.end are skipped, so
        // only begin has run for this event.
        if (listeners != null && !listeners.isEmpty()) {
            for (ProfilePlacesView listener : listeners) {
                listener.showItems(items);
            }

            // end is called only after every listener has received the items; an exception thrown
            // by a listener skips it.
            eventScope.end(loadListSuccessEvent);
        }
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to the enclosing
     * presenter; the items list is stored by reference, not copied.
     */
    public class LoadListSuccessEvent extends BroadcastEvent<ProfilePlacesView> {
        public final List<? extends PaginationItem> items;

        LoadListSuccessEvent(List<? extends PaginationItem> items) {
            // The tag string and the strategy class go to BroadcastEvent; this is the only event
            // in the class built with AppendMode rather than EventMode.
            super("onLoadListSuccess", AppendMode.class);
            this.items = items;
        }

        /**
         * Re-applies the recorded call to one listener, using the same list instance that was
         * first broadcast.
         */
        @Override
        public void dispatch(ProfilePlacesView listener) {
            listener.showItems(items);
        }
    }
    /**
     * Follows the same begin, broadcast, end sequence as showItems, with the error code stored in
     * an EventMode event.
     */
    @Override
    public void showError(ErrorResponse.Code code) {
        CommunityPresenter.NextPageLoadFailedEvent nextPageLoadFailedEvent = new CommunityPresenter
                .NextPageLoadFailedEvent(code);
        eventScope.begin(nextPageLoadFailedEvent);
        if (listeners != null && !listeners.isEmpty()) {
            for (ProfilePlacesView listener : listeners) {
                listener.showError(code);
            }

            eventScope.end(nextPageLoadFailedEvent);
        }
    }

    public class NextPageLoadFailedEvent extends BroadcastEvent<ProfilePlacesView> {
        public final ErrorResponse.Code code;

        NextPageLoadFailedEvent(ErrorResponse.Code code) {
            // The event's tag is onNextPageLoadFailed, while the view method it repeats is
            // showError.
            super("onNextPageLoadFailed", EventMode.class);
            this.code = code;
        }

        @Override
        public void dispatch(ProfilePlacesView listener) {
            listener.showError(code);
        }
    }


    /**
     * Takes no arguments, so the event carries no fields; its tag is onLoadListStarted, although
     * the view call it repeats is showEmptyView.
     */
    @Override
    public void showEmptyView() {
        CommunityPresenter.LoadListStartedEvent loadListStartedEvent = new CommunityPresenter.LoadListStartedEvent();
        eventScope.begin(loadListStartedEvent);
        if (listeners != null && !listeners.isEmpty()) {
            for (ProfilePlacesView listener : listeners) {
                listener.showEmptyView();
            }

            eventScope.end(loadListStartedEvent);
        }
    }

    public class LoadListStartedEvent extends BroadcastEvent<ProfilePlacesView> {
        LoadListStartedEvent() {
            super("onLoadListStarted", EventMode.class);
        }

        @Override
        public void dispatch(ProfilePlacesView listener) {
            listener.showEmptyView();
        }
    }

    /**
     * Forwards showLoading2 under an event tagged onLoadListFinished; as with the other
     * no-argument calls, nothing is stored on the event.
     */
    @Override
    public void showLoading2() {
        CommunityPresenter.LoadListFinishedEvent loadListFinishedEvent = new CommunityPresenter.LoadListFinishedEvent();
        eventScope.begin(loadListFinishedEvent);
        if (listeners != null && !listeners.isEmpty()) {
            for (ProfilePlacesView listener : listeners) {
                listener.showLoading2();
            }

            eventScope.end(loadListFinishedEvent);
        }
    }

    public class LoadListFinishedEvent extends BroadcastEvent<ProfilePlacesView> {
        LoadListFinishedEvent() {
            super("onLoadListFinished", EventMode.class);
        }

        @Override
        public void dispatch(ProfilePlacesView listener) {
            listener.showLoading2();
        }
    }

    /**
     * The page number is copied into the event's int field page, so any dispatch of this event
     * uses the value from this call.
     */
    @Override
    public void showPageNumber(int pageNumber) {
        CommunityPresenter.NextPageLoadedEvent nextPageLoadedEvent = new CommunityPresenter
                .NextPageLoadedEvent(pageNumber);
        eventScope.begin(nextPageLoadedEvent);
        if (listeners != null && !listeners.isEmpty()) {
            for (ProfilePlacesView listener : listeners) {
                listener.showPageNumber(pageNumber);
            }

            eventScope.end(nextPageLoadedEvent);
        }
    }

    public class NextPageLoadedEvent extends BroadcastEvent<ProfilePlacesView> {
        public final int page;

        NextPageLoadedEvent(int page) {
            super("onNextPageLoaded", EventMode.class);
            this.page = page;
        }

        @Override
        public void dispatch(ProfilePlacesView listener) {
            listener.showPageNumber(page);
        }
    }

    /**
     * showFatalError is tagged onLoadListFailed, distinct from showError's onNextPageLoadFailed,
     * so the two error paths produce separate event types.
     */
    @Override
    public void showFatalError(ErrorResponse.Code code) {
        CommunityPresenter.LoadListFailedEvent loadListFailedEvent = new CommunityPresenter.LoadListFailedEvent(code);
        eventScope.begin(loadListFailedEvent);
        if (listeners != null && !listeners.isEmpty()) {
            for (ProfilePlacesView listener : listeners) {
                listener.showFatalError(code);
            }

            eventScope.end(loadListFailedEvent);
        }
    }

    public class LoadListFailedEvent extends BroadcastEvent<ProfilePlacesView> {
        public final ErrorResponse.Code code;

        LoadListFailedEvent(ErrorResponse.Code code) {
            super("onLoadListFailed", EventMode.class);
            this.code = code;
        }

        @Override
        public void dispatch(ProfilePlacesView listener) {
            listener.showFatalError(code);
        }
    }

    /**
     * The three join calls each store the community id; showJoinError also stores the code, and
     * all three use EventMode.
     */
    @Override
    public void showJoinProgress(String communityId) {
        JoiningCommunityStartedEvent joiningCommunityStartedEvent = new JoiningCommunityStartedEvent(communityId);
        eventScope.begin(joiningCommunityStartedEvent);
        if (listeners != null && !listeners.isEmpty()) {
            for (ProfilePlacesView listener : listeners) {
                listener.showJoinProgress(communityId);
            }

            eventScope.end(joiningCommunityStartedEvent);
        }
    }

    public class JoiningCommunityStartedEvent extends BroadcastEvent<ProfilePlacesView> {
        public final String communityId;

        JoiningCommunityStartedEvent(String communityId) {
            super("onJoiningCommunityStarted", EventMode.class);
            this.communityId = communityId;
        }

        @Override
        public void dispatch(ProfilePlacesView listener) {
            listener.showJoinProgress(communityId);
        }
    }

    /**
     * Both the id and the code are forwarded in the order they arrive and are stored on the event
     * for dispatch.
     */
    @Override
    public void showJoinError(String communityId, ErrorResponse.Code code) {
        JoiningCommunityFailedEvent joiningCommunityFailedEvent = new
                JoiningCommunityFailedEvent(communityId, code);
        eventScope.begin(joiningCommunityFailedEvent);
        if (listeners != null && !listeners.isEmpty()) {
            for (ProfilePlacesView listener : listeners) {
                listener.showJoinError(communityId, code);
            }

            eventScope.end(joiningCommunityFailedEvent);
        }
    }

    public class JoiningCommunityFailedEvent extends BroadcastEvent<ProfilePlacesView> {
        public final String communityId;
        public final ErrorResponse.Code code;

        JoiningCommunityFailedEvent(String communityId, ErrorResponse.Code code) {
            super("onJoiningCommunityFailed", EventMode.class);
            this.communityId = communityId;
            this.code = code;
        }

        @Override
        public void dispatch(ProfilePlacesView listener) {
            listener.showJoinError(communityId, code);
        }
    }

    /**
     * This is the last broadcast method; like the others, it calls end only when at least one
     * listener was present.
     */
    @Override
    public void showJoinSuccess(String communityId) {
        JoiningCommunitySuccessEvent joiningCommunitySuccessEvent = new
                JoiningCommunitySuccessEvent(communityId);
        eventScope.begin(joiningCommunitySuccessEvent);
        if (listeners != null && !listeners.isEmpty()) {
            for (ProfilePlacesView listener : listeners) {
                listener.showJoinSuccess(communityId);
            }

            eventScope.end(joiningCommunitySuccessEvent);
        }
    }

    public class JoiningCommunitySuccessEvent extends BroadcastEvent<ProfilePlacesView> {
        public final String communityId;

        JoiningCommunitySuccessEvent(String communityId) {
            super("onJoiningCommunitySuccess", EventMode.class);
            this.communityId = communityId;
        }

        @Override
        public void dispatch(ProfilePlacesView listener) {
            listener.showJoinSuccess(communityId);
        }
    }
}
