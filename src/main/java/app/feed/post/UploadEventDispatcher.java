/*
 * Records and fans out calls made on CreatePostView. Each method wraps its arguments in a nested
 * ViewCommand, passes it to mViewCommands.beforeApply, forwards the call to every view in mViews,
 * and then passes it to afterApply. The nested commands keep their arguments in final fields, and
 * their apply methods repeat the call on the single view given. Two commands,
 * UpdateLoadFailedEvent and CreateLoadFailedEvent, are built with StickyEventMode; all others use
 * EventMode.
 */
package app.feed.post;

import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.Set;

import strategy.EventMode;
import strategy.StickyEventMode;
import viewstate.MvpViewState;
import viewstate.ViewCommand;

/**
 * Because it implements CreatePostView itself, a presenter can make view calls on it while mViews
 * is null or empty.
 */
public class UploadEventDispatcher extends MvpViewState<CreatePostView> implements CreatePostView {
    public UploadEventDispatcher() {
    }

    /**
     * Every method here follows the same order: beforeApply first, then each view, then
     * afterApply. For example, with three views, onPostUpdated runs three times and afterApply
     * runs once.
     */
    @Override
    public void onPostUpdated() {
        UpdateLoadSuccessEvent event = new UpdateLoadSuccessEvent();
        // beforeApply runs before the views are checked, so even a call with no attached view
        // reaches it.
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        // With mViews null or empty, the loop and afterApply are both skipped.
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.onPostUpdated();
            }
            // afterApply follows the last view, with one call per method invocation.
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Paired with UploadFailedEvent, whose tag is onImageUploadFailed.
     */
    @Override
    public void showUploadError(ErrorResponse.Code code) {
        UploadFailedEvent event = new UploadFailedEvent(code);
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.showUploadError(code);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * The image id is stored in UploadSuccessEvent's field named message and handed back to
     * onImageUploaded on replay.
     */
    @Override
    public void onImageUploaded(String imageId) {
        UploadSuccessEvent event = new UploadSuccessEvent(imageId);
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.onImageUploaded(imageId);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Paired with CreateLoadFailedEvent, which keeps only the error code.
     */
    @Override
    public void showCreateError(ErrorResponse.Code code) {
        CreateLoadFailedEvent event = new CreateLoadFailedEvent(code);
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.showCreateError(code);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Paired with CreateLoadSuccessEvent, which carries no data.
     */
    @Override
    public void onPostCreated() {
        CreateLoadSuccessEvent event = new CreateLoadSuccessEvent();
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.onPostCreated();
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * showUpdateProgress and hideUpdateProgress are recorded as UpdateLoadStartedEvent and
     * UpdateLoadFinishedEvent, two commands that take no arguments.
     */
    @Override
    public void showUpdateProgress() {
        UpdateLoadStartedEvent event = new UpdateLoadStartedEvent();
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.showUpdateProgress();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void hideUpdateProgress() {
        UpdateLoadFinishedEvent event = new UpdateLoadFinishedEvent();
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.hideUpdateProgress();
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Recorded as UploadStartedEvent; hideUploadProgress uses UploadFinishedEvent.
     */
    @Override
    public void showUploadProgress() {
        UploadStartedEvent event = new UploadStartedEvent();
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.showUploadProgress();
            }
            mViewCommands.afterApply(event);
        }
    }

    @Override
    public void hideUploadProgress() {
        UploadFinishedEvent event = new UploadFinishedEvent();
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.hideUploadProgress();
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Recorded as CreateLoadFinishedEvent; showCreateProgress below uses CreateLoadStartedEvent.
     */
    @Override
    public void hideCreateProgress() {
        CreateLoadFinishedEvent event = new CreateLoadFinishedEvent();
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.hideCreateProgress();
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * hideForm is recorded as ImageRemovedEvent, whose apply calls hideForm.
     */
    @Override
    public void hideForm() {
        ImageRemovedEvent event = new ImageRemovedEvent();
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.hideForm();
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Paired with UpdateLoadFailedEvent, which is built with StickyEventMode like
     * CreateLoadFailedEvent.
     */
    @Override
    public void showUpdateError(ErrorResponse.Code code) {
        UpdateLoadFailedEvent event = new UpdateLoadFailedEvent(code);
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.showUpdateError(code);
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Recorded as CreateLoadStartedEvent, whose apply calls showCreateProgress.
     */
    @Override
    public void showCreateProgress() {
        CreateLoadStartedEvent event = new CreateLoadStartedEvent();
        mViewCommands.beforeApply(event);
        Set<CreatePostView> views = mViews;
        if (views != null && !views.isEmpty()) {
            for (CreatePostView view : mViews) {
                view.showCreateProgress();
            }
            mViewCommands.afterApply(event);
        }
    }

    /**
     * Built only by hideForm; it carries no data, so every replay is identical.
     */
    public class ImageRemovedEvent extends ViewCommand<CreatePostView> {
        ImageRemovedEvent() {
            // The tag comes first and the strategy class second; the same pattern holds for each
            // nested command in this class.
            super("onImageRemoved", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.hideForm();
        }
    }

    /**
     * Built by showUploadError; the stored code is passed back to showUploadError on apply.
     */
    public class UploadFailedEvent extends ViewCommand<CreatePostView> {
        public final ErrorResponse.Code code;

        UploadFailedEvent(ErrorResponse.Code code) {
            super("onImageUploadFailed", EventMode.class);
            this.code = code;
        }

        /**
         * apply uses only its view parameter and the stored field, never mViews.
         */
        @Override
        public void apply(CreatePostView view) {
            view.showUploadError(code);
        }
    }

    /**
     * The message field holds the imageId argument of onImageUploaded.
     */
    public class UploadSuccessEvent extends ViewCommand<CreatePostView> {
        public final String message;

        UploadSuccessEvent(String message) {
            super("onImageUploadSuccess", EventMode.class);
            this.message = message;
        }

        @Override
        public void apply(CreatePostView view) {
            view.onImageUploaded(message);
        }
    }

    /**
     * Built by hideUploadProgress; apply calls hideUploadProgress.
     */
    public class UploadFinishedEvent extends ViewCommand<CreatePostView> {
        UploadFinishedEvent() {
            super("onImageUploadFinished", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.hideUploadProgress();
        }
    }

    /**
     * Built by showUploadProgress; apply calls showUploadProgress.
     */
    public class UploadStartedEvent extends ViewCommand<CreatePostView> {
        UploadStartedEvent() {
            super("onImageUploadStarted", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.showUploadProgress();
        }
    }

    /**
     * One of two commands here built with StickyEventMode rather than EventMode; the error code is
     * its only data.
     */
    public class UpdateLoadFailedEvent extends ViewCommand<CreatePostView> {
        public final ErrorResponse.Code code;

        UpdateLoadFailedEvent(ErrorResponse.Code code) {
            super("onUpdateLoadFailed", StickyEventMode.class);
            this.code = code;
        }

        @Override
        public void apply(CreatePostView view) {
            view.showUpdateError(code);
        }
    }

    /**
     * Built by onPostUpdated; apply repeats onPostUpdated.
     */
    public class UpdateLoadSuccessEvent extends ViewCommand<CreatePostView> {
        UpdateLoadSuccessEvent() {
            super("onUpdateLoadSuccess", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.onPostUpdated();
        }
    }

    /**
     * Built by hideUpdateProgress; apply calls hideUpdateProgress.
     */
    public class UpdateLoadFinishedEvent extends ViewCommand<CreatePostView> {
        UpdateLoadFinishedEvent() {
            super("onUpdateLoadFinished", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.hideUpdateProgress();
        }
    }

    /**
     * Built by showUpdateProgress; apply calls showUpdateProgress.
     */
    public class UpdateLoadStartedEvent extends ViewCommand<CreatePostView> {
        UpdateLoadStartedEvent() {
            super("onUpdateLoadStarted", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.showUpdateProgress();
        }
    }

    /**
     * The other StickyEventMode command, built by showCreateError with the error code.
     */
    public class CreateLoadFailedEvent extends ViewCommand<CreatePostView> {
        public final ErrorResponse.Code code;

        CreateLoadFailedEvent(ErrorResponse.Code code) {
            super("onCreateLoadFailed", StickyEventMode.class);
            this.code = code;
        }

        @Override
        public void apply(CreatePostView view) {
            view.showCreateError(code);
        }
    }

    /**
     * Built by onPostCreated; apply repeats onPostCreated.
     */
    public class CreateLoadSuccessEvent extends ViewCommand<CreatePostView> {
        CreateLoadSuccessEvent() {
            super("onCreateLoadSuccess", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.onPostCreated();
        }
    }

    /**
     * Built by hideCreateProgress; apply calls hideCreateProgress.
     */
    public class CreateLoadFinishedEvent extends ViewCommand<CreatePostView> {
        CreateLoadFinishedEvent() {
            super("onCreateLoadFinished", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.hideCreateProgress();
        }
    }

    /**
     * Built by showCreateProgress; apply calls showCreateProgress.
     */
    public class CreateLoadStartedEvent extends ViewCommand<CreatePostView> {
        CreateLoadStartedEvent() {
            super("onCreateLoadStarted", EventMode.class);
        }

        @Override
        public void apply(CreatePostView view) {
            view.showCreateProgress();
        }
    }
}
