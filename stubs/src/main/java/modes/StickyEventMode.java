// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy) under the name modes.StickyEventMode used by
// the app's copies of generated view states.
package modes;

import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class StickyEventMode extends OneExecutionStateStrategy {
}
