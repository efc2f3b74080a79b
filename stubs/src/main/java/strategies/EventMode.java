// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy) under the name strategies.EventMode used by
// the app's copies of generated view states.
package strategies;

import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class EventMode extends OneExecutionStateStrategy {
}
