// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy) under the R8 name u2.c_2 used by
// the app's copies of generated view states.
package u2;

import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class c_2 extends OneExecutionStateStrategy {
}
