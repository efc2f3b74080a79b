package app.community3;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.MvpViewState;

/**
 * Every view call is recorded as an event before it reaches live listeners, so views that attach
 * later can be replayed to the same state.
 */
public class CommunityPresenter extends MvpViewState<ProfilePlacesView> implements ProfilePlacesView {

    @Override
    public void showItems(List<? extends PaginationItem> items) {
        LoadListSuccessEvent loadListSuccessEvent = new CommunityPresenter.LoadListSuccessEvent(items);
        // begin runs even when there are no listeners, and end only when at least one listener
        // received the call, so an undelivered event stays pending.
        mViewCommands.beforeApply(loadListSuccessEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (ProfilePlacesView listener : mViews) {
                listener.showItems(items);
            }

            mViewCommands.afterApply(loadListSuccessEvent);
        }
    }

    public class LoadListSuccessEvent extends ViewCommand<ProfilePlacesView> {
        public final List<? extends PaginationItem> items;

        LoadListSuccessEvent(List<? extends PaginationItem> items) {
            // Only the item list uses AppendMode, so each delivered page is added to earlier ones
            // instead of replacing them.
            super("onLoadListSuccess", AddToEndSingleStrategy.class);
            this.items = items;
        }

        @Override
        public void apply(ProfilePlacesView listener) {
            listener.showItems(items);
        }
    }
    @Override
    public void showError(ErrorResponse.Code code) {
        CommunityPresenter.NextPageLoadFailedEvent nextPageLoadFailedEvent = new CommunityPresenter
                .NextPageLoadFailedEvent(code);
        mViewCommands.beforeApply(nextPageLoadFailedEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (ProfilePlacesView listener : mViews) {
                listener.showError(code);
            }

            mViewCommands.afterApply(nextPageLoadFailedEvent);
        }
    }

    public class NextPageLoadFailedEvent extends ViewCommand<ProfilePlacesView> {
        public final ErrorResponse.Code code;

        NextPageLoadFailedEvent(ErrorResponse.Code code) {
            super("onNextPageLoadFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(ProfilePlacesView listener) {
            listener.showError(code);
        }
    }


    @Override
    public void showEmptyView() {
        // The event is named load started although it drives showEmptyView; the name is the key it
        // is recorded under, so keep it.
        CommunityPresenter.LoadListStartedEvent loadListStartedEvent = new CommunityPresenter.LoadListStartedEvent();
        mViewCommands.beforeApply(loadListStartedEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (ProfilePlacesView listener : mViews) {
                listener.showEmptyView();
            }

            mViewCommands.afterApply(loadListStartedEvent);
        }
    }

    public class LoadListStartedEvent extends ViewCommand<ProfilePlacesView> {
        LoadListStartedEvent() {
            super("onLoadListStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfilePlacesView listener) {
            listener.showEmptyView();
        }
    }

    @Override
    public void showLoading2() {
        // Named load finished while it drives showLoading2; keep the name for the same reason.
        CommunityPresenter.LoadListFinishedEvent loadListFinishedEvent = new CommunityPresenter.LoadListFinishedEvent();
        mViewCommands.beforeApply(loadListFinishedEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (ProfilePlacesView listener : mViews) {
                listener.showLoading2();
            }

            mViewCommands.afterApply(loadListFinishedEvent);
        }
    }

    public class LoadListFinishedEvent extends ViewCommand<ProfilePlacesView> {
        LoadListFinishedEvent() {
            super("onLoadListFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(ProfilePlacesView listener) {
            listener.showLoading2();
        }
    }

    @Override
    public void showPageNumber(int pageNumber) {
        // The page number travels with the event so a replay gives a late listener the same page.
        CommunityPresenter.NextPageLoadedEvent nextPageLoadedEvent = new CommunityPresenter
                .NextPageLoadedEvent(pageNumber);
        mViewCommands.beforeApply(nextPageLoadedEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (ProfilePlacesView listener : mViews) {
                listener.showPageNumber(pageNumber);
            }

            mViewCommands.afterApply(nextPageLoadedEvent);
        }
    }

    public class NextPageLoadedEvent extends ViewCommand<ProfilePlacesView> {
        public final int page;

        NextPageLoadedEvent(int page) {
            super("onNextPageLoaded", AddToEndStrategy.class);
            this.page = page;
        }

        @Override
        public void apply(ProfilePlacesView listener) {
            listener.showPageNumber(page);
        }
    }

    @Override
    public void showFatalError(ErrorResponse.Code code) {
        // A failure of the whole list, unlike showError, which is recorded as a next-page failure.
        CommunityPresenter.LoadListFailedEvent loadListFailedEvent = new CommunityPresenter.LoadListFailedEvent(code);
        mViewCommands.beforeApply(loadListFailedEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (ProfilePlacesView listener : mViews) {
                listener.showFatalError(code);
            }

            mViewCommands.afterApply(loadListFailedEvent);
        }
    }

    public class LoadListFailedEvent extends ViewCommand<ProfilePlacesView> {
        public final ErrorResponse.Code code;

        LoadListFailedEvent(ErrorResponse.Code code) {
            super("onLoadListFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(ProfilePlacesView listener) {
            listener.showFatalError(code);
        }
    }

    @Override
    public void showJoinProgress(String communityId) {
        // Join events carry the community id, so several join requests can be shown independently.
        JoiningCommunityStartedEvent joiningCommunityStartedEvent = new JoiningCommunityStartedEvent(communityId);
        mViewCommands.beforeApply(joiningCommunityStartedEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (ProfilePlacesView listener : mViews) {
                listener.showJoinProgress(communityId);
            }

            mViewCommands.afterApply(joiningCommunityStartedEvent);
        }
    }

    public class JoiningCommunityStartedEvent extends ViewCommand<ProfilePlacesView> {
        public final String communityId;

        JoiningCommunityStartedEvent(String communityId) {
            super("onJoiningCommunityStarted", AddToEndStrategy.class);
            this.communityId = communityId;
        }

        @Override
        public void apply(ProfilePlacesView listener) {
            listener.showJoinProgress(communityId);
        }
    }

    @Override
    public void showJoinError(String communityId, ErrorResponse.Code code) {
        // Both the id and the error code are stored so a replay shows the error against the right
        // community.
        JoiningCommunityFailedEvent joiningCommunityFailedEvent = new
                JoiningCommunityFailedEvent(communityId, code);
        mViewCommands.beforeApply(joiningCommunityFailedEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (ProfilePlacesView listener : mViews) {
                listener.showJoinError(communityId, code);
            }

            mViewCommands.afterApply(joiningCommunityFailedEvent);
        }
    }

    public class JoiningCommunityFailedEvent extends ViewCommand<ProfilePlacesView> {
        public final String communityId;
        public final ErrorResponse.Code code;

        JoiningCommunityFailedEvent(String communityId, ErrorResponse.Code code) {
            super("onJoiningCommunityFailed", AddToEndStrategy.class);
            this.communityId = communityId;
            this.code = code;
        }

        @Override
        public void apply(ProfilePlacesView listener) {
            listener.showJoinError(communityId, code);
        }
    }

    @Override
    public void showJoinSuccess(String communityId) {
        // A successful join is recorded like the other events and replayed with its community id.
        JoiningCommunitySuccessEvent joiningCommunitySuccessEvent = new
                JoiningCommunitySuccessEvent(communityId);
        mViewCommands.beforeApply(joiningCommunitySuccessEvent);
        if (mViews != null && !mViews.isEmpty()) {
            for (ProfilePlacesView listener : mViews) {
                listener.showJoinSuccess(communityId);
            }

            mViewCommands.afterApply(joiningCommunitySuccessEvent);
        }
    }

    public class JoiningCommunitySuccessEvent extends ViewCommand<ProfilePlacesView> {
        public final String communityId;

        JoiningCommunitySuccessEvent(String communityId) {
            super("onJoiningCommunitySuccess", AddToEndStrategy.class);
            this.communityId = communityId;
        }

        @Override
        public void apply(ProfilePlacesView listener) {
            listener.showJoinSuccess(communityId);
        }
    }
}
