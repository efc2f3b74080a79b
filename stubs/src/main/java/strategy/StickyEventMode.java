// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy) under the name strategy.StickyEventMode used by
// the app's copies of generated view states.
package strategy;

import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class StickyEventMode extends OneExecutionStateStrategy {
}
