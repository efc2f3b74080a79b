// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy) under the R8 name u2.a_2 used by
// the app's copies of generated view states.
package u2;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;

public class a_2 extends AddToEndSingleStrategy {
}
