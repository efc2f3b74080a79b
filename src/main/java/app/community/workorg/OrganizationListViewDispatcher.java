/*
 * Implements the view interface by turning each view call into a command object, handing it to a,
 * and relaying the same call to every view held in the set b. Each nested command class keeps the
 * arguments of one call, and its a method replays that call on whatever view it is given. Command
 * names do not follow the view methods they replay: for example, LoadListStartedCommand replays
 * showEmptyView. All nine view methods run the same steps in the same order.
 */
package app.community.workorg;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;
import java.util.Set;

// Each call hands its command to a.b, forwards it to the attached views and, if any, then hands it to a.a.
public class OrganizationListViewDispatcher extends t2.a_2<WorkOrganizationView> implements WorkOrganizationView {

	/**
	 * Wraps code in a JoinOrganizationFailedCommand. a.b gets the command even when no view is
	 * attached, but a.a gets it only after every view in b has received showError(code).
	 */
	@Override
	public void showError(ErrorResponse.Code code) {
		OrganizationListViewDispatcher.JoinOrganizationFailedCommand cmd = new OrganizationListViewDispatcher.JoinOrganizationFailedCommand(code);

		a.b(cmd);

		// viewCopy holds the same set reference as b. The loop below iterates b itself.
		Set<WorkOrganizationView> viewCopy = b;
		// A null or empty b returns early, so in that case a.a never sees the command.
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.showError(code);
		}

		a.a(cmd);
	}

	/**
	 * items goes unchanged into the command and to each view, so an empty list is forwarded like
	 * any other.
	 */
	@Override
	public void showItems(List<? extends PaginationItem> items) {
		OrganizationListViewDispatcher.LoadListSuccessCommand cmd = new OrganizationListViewDispatcher.LoadListSuccessCommand(items);

		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.showItems(items);
		}

		a.a(cmd);
	}

	/**
	 * The same code value goes into NextPageLoadFailedCommand and to each view's
	 * showNextPageError.
	 */
	@Override
	public void showNextPageError(ErrorResponse.Code code) {
		OrganizationListViewDispatcher.NextPageLoadFailedCommand cmd = new OrganizationListViewDispatcher.NextPageLoadFailedCommand(code);

		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.showNextPageError(code);
		}

		a.a(cmd);
	}

	/**
	 * Pairs with LoadListStartedCommand, whose a method calls showEmptyView again.
	 */
	@Override
	public void showEmptyView() {
		OrganizationListViewDispatcher.LoadListStartedCommand cmd = new OrganizationListViewDispatcher.LoadListStartedCommand();

		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.showEmptyView();
		}

		a.a(cmd);
	}

	/**
	 * Pairs with LoadListFinishedCommand, whose a method calls showLoading2.
	 */
	@Override
	public void showLoading2() {
		OrganizationListViewDispatcher.LoadListFinishedCommand cmd = new OrganizationListViewDispatcher.LoadListFinishedCommand();

		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.showLoading2();
		}

		a.a(cmd);
	}

	/**
	 * index is passed on with no range check: showPageNumber(3) stores 3 in
	 * NextPageLoadedCommand.index and calls showPageNumber(3) on each view.
	 */
	@Override
	public void showPageNumber(int index) {
		OrganizationListViewDispatcher.NextPageLoadedCommand cmd = new OrganizationListViewDispatcher.NextPageLoadedCommand(index);

		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.showPageNumber(index);
		}

		a.a(cmd);
	}

	/**
	 * Pairs with JoinOrganizationStartedCommand.
	 */
	@Override
	public void showProgress() {
		OrganizationListViewDispatcher.JoinOrganizationStartedCommand cmd = new OrganizationListViewDispatcher.JoinOrganizationStartedCommand();

		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.showProgress();
		}

		a.a(cmd);
	}

	/**
	 * Pairs with LoadListFailedCommand, so showFatalError and showError build different commands
	 * from the same code type.
	 */
	@Override
	public void showFatalError(ErrorResponse.Code code) {
		OrganizationListViewDispatcher.LoadListFailedCommand cmd = new OrganizationListViewDispatcher.LoadListFailedCommand(code);

		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.showFatalError(code);
		}

		a.a(cmd);
	}

	/**
	 * Pairs with JoinOrganizationSuccessCommand and carries no argument.
	 */
	@Override
	public void onOrganizationSet() {
		OrganizationListViewDispatcher.JoinOrganizationSuccessCommand cmd = new OrganizationListViewDispatcher.JoinOrganizationSuccessCommand();

		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.onOrganizationSet();
		}

		a.a(cmd);
	}

	/**
	 * Carries no arguments; its a method calls showEmptyView on the view it is given.
	 */
	public class LoadListStartedCommand extends t2.b_2<WorkOrganizationView> {
		LoadListStartedCommand() {
			super("onLoadListStarted", u2.b_2.class);
		}

		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.showEmptyView();
		}
	}

	/**
	 * The only command here that passes u2.a_2.class instead of u2.b_2.class to its superclass.
	 * items keeps the caller's list reference, so later changes to that list appear when a replays
	 * showItems.
	 */
	public class LoadListSuccessCommand extends t2.b_2<WorkOrganizationView> {
		public final List<? extends PaginationItem> items;

		LoadListSuccessCommand(List<? extends PaginationItem> items) {
			super("onLoadListSuccess", u2.a_2.class);
			this.items = items;
		}

		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.showItems(items);
		}
	}

	/**
	 * Replays showLoading2 and holds no state.
	 */
	public class LoadListFinishedCommand extends t2.b_2<WorkOrganizationView> {
		LoadListFinishedCommand() {
			super("onLoadListFinished", u2.b_2.class);
		}

		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.showLoading2();
		}
	}

	/**
	 * Stores the code passed to showFatalError.
	 */
	public class LoadListFailedCommand extends t2.b_2<WorkOrganizationView> {
		public final ErrorResponse.Code code;
		LoadListFailedCommand(ErrorResponse.Code code) {
			super("onLoadListFailed", u2.b_2.class);
			this.code = code;
		}

		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.showFatalError(code);
		}
	}

	/**
	 * Stores the page index unchanged.
	 */
	public class NextPageLoadedCommand extends t2.b_2<WorkOrganizationView> {
		public final int index;
		NextPageLoadedCommand(int index) {
			super("onNextPageLoaded", u2.b_2.class);
			this.index = index;
		}

		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.showPageNumber(index);
		}
	}

	/**
	 * Stores the code passed to showNextPageError.
	 */
	public class NextPageLoadFailedCommand extends t2.b_2<WorkOrganizationView> {
		public final ErrorResponse.Code code;
		NextPageLoadFailedCommand(ErrorResponse.Code code) {
			super("onNextPageLoadFailed", u2.b_2.class);
			this.code = code;
		}

		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.showNextPageError(code);
		}
	}

	/**
	 * Replays showProgress.
	 */
	public class JoinOrganizationStartedCommand extends t2.b_2<WorkOrganizationView> {
		JoinOrganizationStartedCommand() {
			super("onJoinOrganizationStarted", u2.b_2.class);
		}

		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.showProgress();
		}
	}

	/**
	 * Stores the code passed to showError.
	 */
	public class JoinOrganizationFailedCommand extends t2.b_2<WorkOrganizationView> {
		public final ErrorResponse.Code code;
		JoinOrganizationFailedCommand(ErrorResponse.Code code) {
			super("onJoinOrganizationFailed", u2.b_2.class);
			this.code = code;
		}

		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.showError(code);
		}
	}

	/**
	 * Replays onOrganizationSet.
	 */
	public class JoinOrganizationSuccessCommand extends t2.b_2<WorkOrganizationView> {
		JoinOrganizationSuccessCommand() {
			super("onJoinOrganizationSuccess", u2.b_2.class);
		}

		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.onOrganizationSet();
		}
	}
}
