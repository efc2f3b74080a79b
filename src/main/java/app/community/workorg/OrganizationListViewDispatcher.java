package app.community.workorg;

import com.dorsatix.android.data.crabapi.pagination.PaginationItem;
import com.dorsatix.android.data.crabapi.response.ErrorResponse;

import java.util.List;
import java.util.Set;

// Each call hands its command to a.b, forwards it to the attached views and, if any, then hands it to a.a.
public class OrganizationListViewDispatcher extends t2.a_2<WorkOrganizationView> implements WorkOrganizationView {

	@Override
	public void onJoinOrganizationFailed(ErrorResponse.Code code) {
		OrganizationListViewDispatcher.JoinOrganizationFailedCommand cmd = new OrganizationListViewDispatcher.JoinOrganizationFailedCommand(code);

		// The command is handed to a.b before the views are checked, so it goes to a.b even when
		// no view is attached.
		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		// With no views attached the method returns here, and a.a is never called for this
		// command.
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		// This iterates b again rather than viewCopy, so it relies on b still being the same set
		// that was just checked.
		for (WorkOrganizationView delegate : b) {
			delegate.onJoinOrganizationFailed(code);
		}

		// a.a is reached only after every attached view has handled the call.
		a.a(cmd);
	}

	@Override
	public void onLoadListSuccess(List<PaginationItem> items) {
		// The command keeps a reference to the items list, not a copy, so later changes to the
		// list affect what it later hands on.
		OrganizationListViewDispatcher.LoadListSuccessCommand cmd = new OrganizationListViewDispatcher.LoadListSuccessCommand(items);

		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.onLoadListSuccess(items);
		}

		a.a(cmd);
	}

	@Override
	public void onNextPageLoadFailed(ErrorResponse.Code code) {
		OrganizationListViewDispatcher.NextPageLoadFailedCommand cmd = new OrganizationListViewDispatcher.NextPageLoadFailedCommand(code);

		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.onNextPageLoadFailed(code);
		}

		a.a(cmd);
	}

	@Override
	public void onLoadListStarted() {
		OrganizationListViewDispatcher.LoadListStartedCommand cmd = new OrganizationListViewDispatcher.LoadListStartedCommand();

		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.onLoadListStarted();
		}

		a.a(cmd);
	}

	@Override
	public void onLoadListFinished() {
		OrganizationListViewDispatcher.LoadListFinishedCommand cmd = new OrganizationListViewDispatcher.LoadListFinishedCommand();

		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.onLoadListFinished();
		}

		a.a(cmd);
	}

	@Override
	public void onNextPageLoaded(int index) {
		// The index is stored as given; no range check is made.
		OrganizationListViewDispatcher.NextPageLoadedCommand cmd = new OrganizationListViewDispatcher.NextPageLoadedCommand(index);

		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.onNextPageLoaded(index);
		}

		a.a(cmd);
	}

	@Override
	public void onJoinOrganizationStarted() {
		OrganizationListViewDispatcher.JoinOrganizationStartedCommand cmd = new OrganizationListViewDispatcher.JoinOrganizationStartedCommand();

		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.onJoinOrganizationStarted();
		}

		a.a(cmd);
	}

	@Override
	public void onLoadListFailed(ErrorResponse.Code code) {
		OrganizationListViewDispatcher.LoadListFailedCommand cmd = new OrganizationListViewDispatcher.LoadListFailedCommand(code);

		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.onLoadListFailed(code);
		}

		a.a(cmd);
	}

	@Override
	public void onJoinOrganizationSuccess() {
		OrganizationListViewDispatcher.JoinOrganizationSuccessCommand cmd = new OrganizationListViewDispatcher.JoinOrganizationSuccessCommand();

		a.b(cmd);

		Set<WorkOrganizationView> viewCopy = b;
		if (viewCopy == null || viewCopy.isEmpty()) {
			return;
		}

		for (WorkOrganizationView delegate : b) {
			delegate.onJoinOrganizationSuccess();
		}

		a.a(cmd);
	}

	public class LoadListStartedCommand extends t2.b_2<WorkOrganizationView> {
		LoadListStartedCommand() {
			// Each command names its view method and a class from u2 that sets how it is handled.
			// Every command here uses u2.b_2 except LoadListSuccessCommand.
			super("onLoadListStarted", u2.b_2.class);
		}

		/**
		 * Replays onLoadListStarted on the given view.
		 */
		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.onLoadListStarted();
		}
	}

	public class LoadListSuccessCommand extends t2.b_2<WorkOrganizationView> {
		public final List<PaginationItem> items;

		LoadListSuccessCommand(List<PaginationItem> items) {
			// LoadListSuccessCommand alone uses u2.a_2, so a list result is handled differently
			// from the progress and error commands.
			super("onLoadListSuccess", u2.a_2.class);
			this.items = items;
		}

		/**
		 * Replays the stored items on the given view.
		 */
		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.onLoadListSuccess(items);
		}
	}

	public class LoadListFinishedCommand extends t2.b_2<WorkOrganizationView> {
		LoadListFinishedCommand() {
			super("onLoadListFinished", u2.b_2.class);
		}

		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.onLoadListFinished();
		}
	}

	public class LoadListFailedCommand extends t2.b_2<WorkOrganizationView> {
		public final ErrorResponse.Code code;
		LoadListFailedCommand(ErrorResponse.Code code) {
			super("onLoadListFailed", u2.b_2.class);
			this.code = code;
		}

		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.onLoadListFailed(code);
		}
	}

	public class NextPageLoadedCommand extends t2.b_2<WorkOrganizationView> {
		public final int index;
		NextPageLoadedCommand(int index) {
			super("onNextPageLoaded", u2.b_2.class);
			this.index = index;
		}

		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.onNextPageLoaded(index);
		}
	}

	public class NextPageLoadFailedCommand extends t2.b_2<WorkOrganizationView> {
		public final ErrorResponse.Code code;
		NextPageLoadFailedCommand(ErrorResponse.Code code) {
			super("onNextPageLoadFailed", u2.b_2.class);
			this.code = code;
		}

		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.onNextPageLoadFailed(code);
		}
	}

	public class JoinOrganizationStartedCommand extends t2.b_2<WorkOrganizationView> {
		JoinOrganizationStartedCommand() {
			super("onJoinOrganizationStarted", u2.b_2.class);
		}

		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.onJoinOrganizationStarted();
		}
	}

	public class JoinOrganizationFailedCommand extends t2.b_2<WorkOrganizationView> {
		public final ErrorResponse.Code code;
		JoinOrganizationFailedCommand(ErrorResponse.Code code) {
			super("onJoinOrganizationFailed", u2.b_2.class);
			this.code = code;
		}

		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.onJoinOrganizationFailed(code);
		}
	}

	public class JoinOrganizationSuccessCommand extends t2.b_2<WorkOrganizationView> {
		JoinOrganizationSuccessCommand() {
			super("onJoinOrganizationSuccess", u2.b_2.class);
		}

		@Override
		public void a(WorkOrganizationView delegate) {
			delegate.onJoinOrganizationSuccess();
		}
	}
}
