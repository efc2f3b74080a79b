/*
 * Records every command sent to PostDetailView so Moxy can replay it to views that attach later,
 * and passes each call straight on to the views attached now. Each interface method builds a
 * matching ViewCommand, gives it to mViewCommands.beforeApply so its strategy decides how it sits
 * in the queue, calls the same method on every attached view, then calls afterApply. Progress,
 * list and load results use AddToEndStrategy and stay queued for replay. The repost and community
 * failures, the repost success and the delete failure use OneExecutionStateStrategy and are
 * dropped once delivered. The inner command classes keep each call's arguments so apply can repeat
 * the call during replay.
 */
package app.post;

import com.dorsatix.android.data.crabapi.feed.FeedPost;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;
import com.dorsatix.android.data.model.place.Community;

import java.util.List;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class PostViewDispatcher extends MvpViewState<PostDetailView> implements PostDetailView {

    /**
     * Queued by showCommunitiesError; the code sits in a final field so a later apply gives a
     * reattached view the same value that the live views got.
     */
    public class CommunitiesRepostFailedEvent extends ViewCommand<PostDetailView> {

        public final ErrorResponse.Code code;

        CommunitiesRepostFailedEvent(ErrorResponse.Code code) {
            super("onLoadCommunitiesForRepostFailed", OneExecutionStateStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(PostDetailView view) {
            view.showCommunitiesError(this.code);
        }
    }


    /**
     * Keeps the list reference as passed, with no copy made here, so a replay hands views the same
     * list object the live call did.
     */
    public class CommunitiesRepostSuccessEvent extends ViewCommand<PostDetailView> {

        public final List<Community> communities;

        CommunitiesRepostSuccessEvent(List<Community> communities) {
            super("onLoadCommunitiesForRepostSuccess", OneExecutionStateStrategy.class);
            this.communities = communities;
        }

        @Override
        public void apply(PostDetailView view) {
            view.showCommunities(this.communities);
        }
    }

    /**
     * Paired with CommunitiesRepostStartedEvent; both use AddToEndStrategy, so a view that
     * attaches later replays start and then finish in the order they were issued and ends in the
     * hidden state.
     */
    public class CommunitiesRepostFinishedEvent extends ViewCommand<PostDetailView> {

        CommunitiesRepostFinishedEvent() {
            super("onLoadCommunitiesForRepostFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(PostDetailView view) {
            view.hideCommunitiesLoading();
        }
    }

    public class CommunitiesRepostStartedEvent extends ViewCommand<PostDetailView> {

        CommunitiesRepostStartedEvent() {
            super("onLoadCommunitiesForRepostStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(PostDetailView view) {
            view.showCommunitiesLoading();
        }
    }


    /**
     * One-shot: once afterApply runs after a live delivery, a view that reattaches does not see
     * this error again.
     */
    public class RepostFailedEvent extends ViewCommand<PostDetailView> {

        public final ErrorResponse.Code code;

        RepostFailedEvent(ErrorResponse.Code code) {
            super("onRepostFailed", OneExecutionStateStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(PostDetailView view) {
            view.showRepostError(this.code);
        }
    }

    /**
     * With OneExecutionStateStrategy the success reaches the attached views once, not on every
     * reattach.
     */
    public class RepostSuccessEvent extends ViewCommand<PostDetailView> {

        RepostSuccessEvent() {
            super("onRepostSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PostDetailView view) {
            view.onRepostSuccess();
        }
    }

    /**
     * Same started/finished pairing as the communities commands, both queued with
     * AddToEndStrategy.
     */
    public class RepostFinishedEvent extends ViewCommand<PostDetailView> {

        RepostFinishedEvent() {
            super("onRepostFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(PostDetailView view) {
            view.hideRepostProgress();
        }
    }

    public class RepostStartedEvent extends ViewCommand<PostDetailView> {

        RepostStartedEvent() {
            super("onRepostStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(PostDetailView view) {
            view.showRepostProgress();
        }
    }

    /**
     * One-shot like the repost failure, so a delete error is not shown again after a reattach.
     */
    public class PostDeleteFailedEvent extends ViewCommand<PostDetailView> {

        public final ErrorResponse.Code code;

        PostDeleteFailedEvent(ErrorResponse.Code code) {
            super("onPostDeleteFailed", OneExecutionStateStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(PostDetailView view) {
            view.showDeleteError(this.code);
        }
    }

    /**
     * Unlike the delete failure, the delete success uses AddToEndStrategy, so it stays queued and
     * onDeleteSuccess runs again for any view that attaches later.
     */
    public class PostDeleteSuccessEvent extends ViewCommand<PostDetailView> {

        PostDeleteSuccessEvent() {
            super("onPostDeleteSuccess", AddToEndStrategy.class);
        }

        @Override
        public void apply(PostDetailView view) {
            view.onDeleteSuccess();
        }
    }

    public class PostDeleteStartedEvent extends ViewCommand<PostDetailView> {

        PostDeleteStartedEvent() {
            super("onPostDeleteStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(PostDetailView view) {
            view.showDeleteProgress();
        }
    }


    /**
     * Load failures use AddToEndStrategy, unlike the repost and delete failures, so a reattached
     * view first replays the loading commands queued before it and then gets showLoadError again.
     */
    public class PostLoadFailedEvent extends ViewCommand<PostDetailView> {

        public final ErrorResponse.Code code;

        PostLoadFailedEvent(ErrorResponse.Code code) {
            super("onPostLoadFailed", AddToEndStrategy.class);
            this.code = code;
        }

        @Override
        public void apply(PostDetailView view) {
            view.showLoadError(this.code);
        }
    }

    /**
     * The post stays in the queue and is replayed through showPost, so a recreated view gets the
     * loaded post.
     */
    public class PostLoadSuccessEvent extends ViewCommand<PostDetailView> {

        public final FeedPost post;

        PostLoadSuccessEvent(FeedPost post) {
            super("onPostLoadSuccess", AddToEndStrategy.class);
            this.post = post;
        }

        @Override
        public void apply(PostDetailView view) {
            view.showPost(this.post);
        }
    }

    public class PostLoadFinishedEvent extends ViewCommand<PostDetailView> {

        PostLoadFinishedEvent() {
            super("onPostLoadFinished", AddToEndStrategy.class);
        }

        @Override
        public void apply(PostDetailView view) {
            view.hideLoading();
        }
    }

    public class PostLoadStartedEvent extends ViewCommand<PostDetailView> {

        PostLoadStartedEvent() {
            super("onPostLoadStarted", AddToEndStrategy.class);
        }

        @Override
        public void apply(PostDetailView view) {
            view.showLoading();
        }
    }

    /**
     * Every method below follows this pattern: beforeApply runs first so the command is queued
     * even when no view is attached, while the loop and afterApply run only if at least one view
     * is attached.
     */
    @Override
    public void hideLoading() {
        PostViewDispatcher.PostLoadFinishedEvent event = new PostViewDispatcher.PostLoadFinishedEvent();
        // Must come before the loop; if it were skipped, views that attach later would never
        // receive this call on replay.
        this.mViewCommands.beforeApply(event);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            // Views are called directly rather than through event.apply; apply is used only when
            // the queue is replayed to a view.
            for (PostDetailView view : this.mViews) {
                view.hideLoading();
            }

            // For OneExecutionStateStrategy commands this is where the command leaves the queue;
            // for AddToEndStrategy it leaves the queue as it is.
            this.mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showDeleteError(ErrorResponse.Code code) {
        // Example: if this runs while mViews is empty, the one-shot command stays queued and the
        // first view to attach receives it on restore.
        PostViewDispatcher.PostDeleteFailedEvent event = new PostViewDispatcher.PostDeleteFailedEvent(code);
        this.mViewCommands.beforeApply(event);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (PostDetailView view : this.mViews) {
                view.showDeleteError(code);
            }

            this.mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showRepostError(ErrorResponse.Code code) {
        // The same code object goes into the command and to each live view, so replay and live
        // delivery match.
        PostViewDispatcher.RepostFailedEvent event = new PostViewDispatcher.RepostFailedEvent(code);
        this.mViewCommands.beforeApply(event);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (PostDetailView view : this.mViews) {
                view.showRepostError(code);
            }

            this.mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showCommunitiesError(ErrorResponse.Code code) {
        // Error path for the community list that a repost targets; its success counterpart is
        // showCommunities.
        PostViewDispatcher.CommunitiesRepostFailedEvent event = new PostViewDispatcher.CommunitiesRepostFailedEvent(code);
        this.mViewCommands.beforeApply(event);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (PostDetailView view : this.mViews) {
                view.showCommunitiesError(code);
            }

            this.mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showPost(FeedPost post) {
        // Unlike the error and success commands that are dropped after delivery, this one stays
        // queued, so each reattach shows the post again.
        PostViewDispatcher.PostLoadSuccessEvent event = new PostViewDispatcher.PostLoadSuccessEvent(post);
        this.mViewCommands.beforeApply(event);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (PostDetailView view : this.mViews) {
                view.showPost(post);
            }

            this.mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onRepostSuccess() {
        // The command carries no data; the views decide what a repost success means for them.
        PostViewDispatcher.RepostSuccessEvent event = new PostViewDispatcher.RepostSuccessEvent();
        this.mViewCommands.beforeApply(event);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (PostDetailView view : this.mViews) {
                view.onRepostSuccess();
            }

            this.mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onDeleteSuccess() {
        // Because this command persists, a view attaching after a delete still receives
        // onDeleteSuccess.
        PostViewDispatcher.PostDeleteSuccessEvent event = new PostViewDispatcher.PostDeleteSuccessEvent();
        this.mViewCommands.beforeApply(event);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (PostDetailView view : this.mViews) {
                view.onDeleteSuccess();
            }

            this.mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showLoading() {
        // Each call appends a new command, so repeated loads grow the queue, with their start and
        // finish replayed in issue order.
        PostViewDispatcher.PostLoadStartedEvent event = new PostViewDispatcher.PostLoadStartedEvent();
        this.mViewCommands.beforeApply(event);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (PostDetailView view : this.mViews) {
                view.showLoading();
            }

            this.mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showLoadError(ErrorResponse.Code code) {
        // The failure code is stored, so a replayed view shows the same error the live views
        // showed.
        PostViewDispatcher.PostLoadFailedEvent event = new PostViewDispatcher.PostLoadFailedEvent(code);
        this.mViewCommands.beforeApply(event);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (PostDetailView view : this.mViews) {
                view.showLoadError(code);
            }

            this.mViewCommands.afterApply(event);
        }
    }

    @Override
    public void hideCommunitiesLoading() {
        // Should follow showCommunitiesLoading; a replay runs them in the order they were issued.
        PostViewDispatcher.CommunitiesRepostFinishedEvent event = new PostViewDispatcher.CommunitiesRepostFinishedEvent();
        this.mViewCommands.beforeApply(event);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (PostDetailView view : this.mViews) {
                view.hideCommunitiesLoading();
            }

            this.mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showRepostProgress() {
        // Opens the repost progress that hideRepostProgress closes; both stay queued for replay.
        PostViewDispatcher.RepostStartedEvent event = new PostViewDispatcher.RepostStartedEvent();
        this.mViewCommands.beforeApply(event);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (PostDetailView view : this.mViews) {
                view.showRepostProgress();
            }

            this.mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showCommunities(List<Community> communities) {
        // The list reaches views as given, with no filtering; an empty list is passed through
        // unchanged.
        PostViewDispatcher.CommunitiesRepostSuccessEvent event = new PostViewDispatcher.CommunitiesRepostSuccessEvent(communities);
        this.mViewCommands.beforeApply(event);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (PostDetailView view : this.mViews) {
                view.showCommunities(communities);
            }

            this.mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showCommunitiesLoading() {
        // Starts the community loading state; hideCommunitiesLoading ends it on both the success
        // and the error path only if callers issue it.
        PostViewDispatcher.CommunitiesRepostStartedEvent event = new PostViewDispatcher.CommunitiesRepostStartedEvent();
        this.mViewCommands.beforeApply(event);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (PostDetailView view : this.mViews) {
                view.showCommunitiesLoading();
            }

            this.mViewCommands.afterApply(event);
        }
    }

    @Override
    public void hideRepostProgress() {
        // Without this call after showRepostProgress, a reattached view would replay the progress
        // with nothing to hide it.
        PostViewDispatcher.RepostFinishedEvent event = new PostViewDispatcher.RepostFinishedEvent();
        this.mViewCommands.beforeApply(event);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (PostDetailView view : this.mViews) {
                view.hideRepostProgress();
            }

            this.mViewCommands.afterApply(event);
        }
    }

    @Override
    public void showDeleteProgress() {
        // No finished command exists for deletes; showDeleteError or onDeleteSuccess are the only
        // later delete calls here.
        PostViewDispatcher.PostDeleteStartedEvent event = new PostViewDispatcher.PostDeleteStartedEvent();
        this.mViewCommands.beforeApply(event);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (PostDetailView view : this.mViews) {
                view.showDeleteProgress();
            }

            this.mViewCommands.afterApply(event);
        }
    }
}
