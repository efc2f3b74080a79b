package app.community.workorg;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;
import java.util.Set;

// Each call hands its command to a.b, forwards it to the attached views and, if any, then hands it to a.a.
public class OrganizationListViewDispatcher extends MvpViewState<WorkOrganizationView> implements WorkOrganizationView {

	@Override
	public void showError(ErrorResponse.Code code) {
		OrganizationListViewDispatcher.JoinOrganizationFailedCommand cmd = new OrganizationListViewDispatcher.JoinOrganizationFailedCommand(code);

		// The command is handed to a.b before the views are checked, so it goes to a.b even when
		// no view is attached.
		mViewCommands.beforeApply(cmd);

		Set<WorkOrganizationView> viewCopy = mViews;
		// With no views attached the method returns here, and a.a is never called for this
		// command.
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		// This iterates b again rather than viewCopy, so it relies on b still being the same set
		// that was just checked.
		for (WorkOrganizationView delegate : mViews) {
			delegate.showError(code);
		}

		// a.a is reached only after every attached view has handled the call.
		mViewCommands.afterApply(cmd);
	}

	@Override
	public void showItems(List<? extends PaginationItem> items) {
		// The command keeps a reference to the items list, not a copy, so later changes to the
		// list affect what it later hands on.
		OrganizationListViewDispatcher.LoadListSuccessCommand cmd = new OrganizationListViewDispatcher.LoadListSuccessCommand(items);

		mViewCommands.beforeApply(cmd);

		Set<WorkOrganizationView> viewCopy = mViews;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : mViews) {
			delegate.showItems(items);
		}

		mViewCommands.afterApply(cmd);
	}

	@Override
	public void showNextPageError(ErrorResponse.Code code) {
		OrganizationListViewDispatcher.NextPageLoadFailedCommand cmd = new OrganizationListViewDispatcher.NextPageLoadFailedCommand(code);

		mViewCommands.beforeApply(cmd);

		Set<WorkOrganizationView> viewCopy = mViews;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : mViews) {
			delegate.showNextPageError(code);
		}

		mViewCommands.afterApply(cmd);
	}

	@Override
	public void showEmptyView() {
		OrganizationListViewDispatcher.LoadListStartedCommand cmd = new OrganizationListViewDispatcher.LoadListStartedCommand();

		mViewCommands.beforeApply(cmd);

		Set<WorkOrganizationView> viewCopy = mViews;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : mViews) {
			delegate.showEmptyView();
		}

		mViewCommands.afterApply(cmd);
	}

	@Override
	public void showLoading2() {
		OrganizationListViewDispatcher.LoadListFinishedCommand cmd = new OrganizationListViewDispatcher.LoadListFinishedCommand();

		mViewCommands.beforeApply(cmd);

		Set<WorkOrganizationView> viewCopy = mViews;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : mViews) {
			delegate.showLoading2();
		}

		mViewCommands.afterApply(cmd);
	}

	@Override
	public void showPageNumber(int index) {
		// The index is stored as given; no range check is made.
		OrganizationListViewDispatcher.NextPageLoadedCommand cmd = new OrganizationListViewDispatcher.NextPageLoadedCommand(index);

		mViewCommands.beforeApply(cmd);

		Set<WorkOrganizationView> viewCopy = mViews;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : mViews) {
			delegate.showPageNumber(index);
		}

		mViewCommands.afterApply(cmd);
	}

	@Override
	public void showProgress() {
		OrganizationListViewDispatcher.JoinOrganizationStartedCommand cmd = new OrganizationListViewDispatcher.JoinOrganizationStartedCommand();

		mViewCommands.beforeApply(cmd);

		Set<WorkOrganizationView> viewCopy = mViews;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : mViews) {
			delegate.showProgress();
		}

		mViewCommands.afterApply(cmd);
	}

	@Override
	public void showFatalError(ErrorResponse.Code code) {
		OrganizationListViewDispatcher.LoadListFailedCommand cmd = new OrganizationListViewDispatcher.LoadListFailedCommand(code);

		mViewCommands.beforeApply(cmd);

		Set<WorkOrganizationView> viewCopy = mViews;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : mViews) {
			delegate.showFatalError(code);
		}

		mViewCommands.afterApply(cmd);
	}

	@Override
	public void onOrganizationSet() {
		OrganizationListViewDispatcher.JoinOrganizationSuccessCommand cmd = new OrganizationListViewDispatcher.JoinOrganizationSuccessCommand();

		mViewCommands.beforeApply(cmd);

		Set<WorkOrganizationView> viewCopy = mViews;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : mViews) {
			delegate.onOrganizationSet();
		}

		mViewCommands.afterApply(cmd);
	}

	public class LoadListStartedCommand extends ViewCommand<WorkOrganizationView> {
		LoadListStartedCommand() {
			// Each command names its view method and a class from u2 that sets how it is handled.
			// Every command here uses u2.b_2 except LoadListSuccessCommand.
			super("onLoadListStarted", AddToEndStrategy.class);
		}

		/**
		 * Replays onLoadListStarted on the given view.
		 */
		@Override
		public void apply(WorkOrganizationView delegate) {
			delegate.showEmptyView();
		}
	}

	public class LoadListSuccessCommand extends ViewCommand<WorkOrganizationView> {
		public final List<? extends PaginationItem> items;

		LoadListSuccessCommand(List<? extends PaginationItem> items) {
			// LoadListSuccessCommand alone uses u2.a_2, so a list result is handled differently
			// from the progress and error commands.
			super("onLoadListSuccess", AddToEndSingleStrategy.class);
			this.items = items;
		}

		/**
		 * Replays the stored items on the given view.
		 */
		@Override
		public void apply(WorkOrganizationView delegate) {
			delegate.showItems(items);
		}
	}

	public class LoadListFinishedCommand extends ViewCommand<WorkOrganizationView> {
		LoadListFinishedCommand() {
			super("onLoadListFinished", AddToEndStrategy.class);
		}

		@Override
		public void apply(WorkOrganizationView delegate) {
			delegate.showLoading2();
		}
	}

	public class LoadListFailedCommand extends ViewCommand<WorkOrganizationView> {
		public final ErrorResponse.Code code;
		LoadListFailedCommand(ErrorResponse.Code code) {
			super("onLoadListFailed", AddToEndStrategy.class);
			this.code = code;
		}

		@Override
		public void apply(WorkOrganizationView delegate) {
			delegate.showFatalError(code);
		}
	}

	public class NextPageLoadedCommand extends ViewCommand<WorkOrganizationView> {
		public final int index;
		NextPageLoadedCommand(int index) {
			super("onNextPageLoaded", AddToEndStrategy.class);
			this.index = index;
		}

		@Override
		public void apply(WorkOrganizationView delegate) {
			delegate.showPageNumber(index);
		}
	}

	public class NextPageLoadFailedCommand extends ViewCommand<WorkOrganizationView> {
		public final ErrorResponse.Code code;
		NextPageLoadFailedCommand(ErrorResponse.Code code) {
			super("onNextPageLoadFailed", AddToEndStrategy.class);
			this.code = code;
		}

		@Override
		public void apply(WorkOrganizationView delegate) {
			delegate.showNextPageError(code);
		}
	}

	public class JoinOrganizationStartedCommand extends ViewCommand<WorkOrganizationView> {
		JoinOrganizationStartedCommand() {
			super("onJoinOrganizationStarted", AddToEndStrategy.class);
		}

		@Override
		public void apply(WorkOrganizationView delegate) {
			delegate.showProgress();
		}
	}

	public class JoinOrganizationFailedCommand extends ViewCommand<WorkOrganizationView> {
		public final ErrorResponse.Code code;
		JoinOrganizationFailedCommand(ErrorResponse.Code code) {
			super("onJoinOrganizationFailed", AddToEndStrategy.class);
			this.code = code;
		}

		@Override
		public void apply(WorkOrganizationView delegate) {
			delegate.showError(code);
		}
	}

	public class JoinOrganizationSuccessCommand extends ViewCommand<WorkOrganizationView> {
		JoinOrganizationSuccessCommand() {
			super("onJoinOrganizationSuccess", AddToEndStrategy.class);
		}

		@Override
		public void apply(WorkOrganizationView delegate) {
			delegate.onOrganizationSet();
		}
	}
}
