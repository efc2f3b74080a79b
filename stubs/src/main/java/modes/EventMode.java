// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy) under the name modes.EventMode used by
// the app's copies of generated view states.
package modes;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class EventMode extends AddToEndStrategy {
}
