// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy) under the R8 name u2.b_2 used by
// the app's copies of generated view states.
package u2;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class b_2 extends AddToEndStrategy {
}
