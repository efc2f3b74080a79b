package app.feed.post;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.Set;

import strategy.EventMode;
import strategy.StickyEventMode;
import viewstate.MvpViewState;
import viewstate.ViewCommand;

/**
 * Stands between the presenter and attached views: each call is recorded as a command, then sent
 * to every attached view.
 */
public class UploadEventDispatcher extends MvpViewState<CreatePostView> implements CreatePostView {
    public UploadEventDispatcher() {
    }

    @Override
    public void onUpdateLoadSuccess() {
        UpdateLoadSuccessEvent event = new UpdateLoadSuccessEvent();
        // The command is handed to the command queue before views are called, so a view attached
        // later can still get it by replay.
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        // With no attached view, views are not called and afterApply is skipped; the command stays
        // only as the queue's strategy keeps it.
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.onUpdateLoadSuccess();
            }
            // afterApply runs only once every attached view has had the call.
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onImageUploadFailed(ErrorResponse.Code code) {
        // The error code is kept in the command so a replay passes the same code.
        UploadFailedEvent event = new UploadFailedEvent(code);
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.onImageUploadFailed(code);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onImageUploadSuccess(String imageId) {
        // The image id is kept in the command's message field and passed again on replay.
        UploadSuccessEvent event = new UploadSuccessEvent(imageId);
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.onImageUploadSuccess(imageId);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onCreateLoadFailed(ErrorResponse.Code code) {
        CreateLoadFailedEvent event = new CreateLoadFailedEvent(code);
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.onCreateLoadFailed(code);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onCreateLoadSuccess() {
        CreateLoadSuccessEvent event = new CreateLoadSuccessEvent();
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.onCreateLoadSuccess();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onUpdateLoadStarted() {
        UpdateLoadStartedEvent event = new UpdateLoadStartedEvent();
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.onUpdateLoadStarted();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onUpdateLoadFinished() {
        UpdateLoadFinishedEvent event = new UpdateLoadFinishedEvent();
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.onUpdateLoadFinished();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onImageUploadStarted() {
        UploadStartedEvent event = new UploadStartedEvent();
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.onImageUploadStarted();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onImageUploadFinished() {
        UploadFinishedEvent event = new UploadFinishedEvent();
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.onImageUploadFinished();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onCreateLoadFinished() {
        CreateLoadFinishedEvent event = new CreateLoadFinishedEvent();
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.onCreateLoadFinished();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onImageRemoved() {
        ImageRemovedEvent event = new ImageRemovedEvent();
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.onImageRemoved();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onUpdateLoadFailed(ErrorResponse.Code code) {
        // This failure uses StickyEventMode, unlike the other update events; the queue treats it
        // by that strategy.
        UpdateLoadFailedEvent event = new UpdateLoadFailedEvent(code);
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.onUpdateLoadFailed(code);
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void onCreateLoadStarted() {
        CreateLoadStartedEvent event = new CreateLoadStartedEvent();
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.onCreateLoadStarted();
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Each nested event wraps one CreatePostView call; the name given to super is that method's
     * name, and apply repeats the call on replay.
     */
    public class ImageRemovedEvent extends ViewCommand<CreatePostView> {
        ImageRemovedEvent() {
            super("onImageRemoved", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.onImageRemoved();
        }
    }

    public class UploadFailedEvent extends ViewCommand<CreatePostView> {
        public final ErrorResponse.Code code;

        UploadFailedEvent(ErrorResponse.Code code) {
            super("onImageUploadFailed", EventMode.class);
            this.code = code;
        }

        @Override
        public void apply(CreatePostView view) {
            view.onImageUploadFailed(code);
        }
    }

    public class UploadSuccessEvent extends ViewCommand<CreatePostView> {
        public final String message;

        UploadSuccessEvent(String message) {
            super("onImageUploadSuccess", EventMode.class);
            this.message = message;
        }

        @Override
        public void apply(CreatePostView view) {
            view.onImageUploadSuccess(message);
        }
    }

    public class UploadFinishedEvent extends ViewCommand<CreatePostView> {
        UploadFinishedEvent() {
            super("onImageUploadFinished", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.onImageUploadFinished();
        }
    }

    public class UploadStartedEvent extends ViewCommand<CreatePostView> {
        UploadStartedEvent() {
            super("onImageUploadStarted", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.onImageUploadStarted();
        }
    }

    /**
     * Sticky strategy, as are create failures; other events here use EventMode.
     */
    public class UpdateLoadFailedEvent extends ViewCommand<CreatePostView> {
        public final ErrorResponse.Code code;

        UpdateLoadFailedEvent(ErrorResponse.Code code) {
            super("onUpdateLoadFailed", StickyEventMode.class);
            this.code = code;
        }

        @Override
        public void apply(CreatePostView view) {
            view.onUpdateLoadFailed(code);
        }
    }

    public class UpdateLoadSuccessEvent extends ViewCommand<CreatePostView> {
        UpdateLoadSuccessEvent() {
            super("onUpdateLoadSuccess", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.onUpdateLoadSuccess();
        }
    }

    public class UpdateLoadFinishedEvent extends ViewCommand<CreatePostView> {
        UpdateLoadFinishedEvent() {
            super("onUpdateLoadFinished", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.onUpdateLoadFinished();
        }
    }

    public class UpdateLoadStartedEvent extends ViewCommand<CreatePostView> {
        UpdateLoadStartedEvent() {
            super("onUpdateLoadStarted", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.onUpdateLoadStarted();
        }
    }

    /**
     * Sticky strategy, as are update failures.
     */
    public class CreateLoadFailedEvent extends ViewCommand<CreatePostView> {
        public final ErrorResponse.Code code;

        CreateLoadFailedEvent(ErrorResponse.Code code) {
            super("onCreateLoadFailed", StickyEventMode.class);
            this.code = code;
        }

        @Override
        public void apply(CreatePostView view) {
            view.onCreateLoadFailed(code);
        }
    }

    public class CreateLoadSuccessEvent extends ViewCommand<CreatePostView> {
        CreateLoadSuccessEvent() {
            super("onCreateLoadSuccess", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.onCreateLoadSuccess();
        }
    }

    public class CreateLoadFinishedEvent extends ViewCommand<CreatePostView> {
        CreateLoadFinishedEvent() {
            super("onCreateLoadFinished", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.onCreateLoadFinished();
        }
    }

    public class CreateLoadStartedEvent extends ViewCommand<CreatePostView> {
        CreateLoadStartedEvent() {
            super("onCreateLoadStarted", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.onCreateLoadStarted();
        }
    }
}
