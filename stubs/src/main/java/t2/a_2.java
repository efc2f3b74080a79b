// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.MvpViewState) under the R8 name t2.a_2 that the
// app's copies of generated view states extend: field a is the command queue (a.b = beforeApply,
// a.a = afterApply) and field b the attached views.
package t2;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.ViewCommands;

import java.util.Set;

/**
 * Swaps the plain ViewCommands queue that Moxy's MvpViewState creates for a Commands instance, so
 * a and mViewCommands are one queue.
 */
public abstract class a_2<View extends MvpView> extends MvpViewState<View> {

    protected final Commands<View> a = new Commands<>();
    protected final Set<View> b = mViews;

    protected a_2() {
        mViewCommands = a;
    }

    public static class Commands<View extends MvpView> extends ViewCommands<View> {

        public void b(ViewCommand<View> viewCommand) {
            beforeApply(viewCommand);
        }

        public void a(ViewCommand<View> viewCommand) {
            afterApply(viewCommand);
        }
    }
}
