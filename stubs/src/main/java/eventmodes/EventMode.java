// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy) under the name eventmodes.EventMode used by
// the app's copies of generated view states.
package eventmodes;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class EventMode extends AddToEndStrategy {
}
