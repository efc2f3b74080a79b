// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy) under the name strategies.LatestEventMode used by
// the app's copies of generated view states.
package strategies;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;

public class LatestEventMode extends AddToEndSingleStrategy {
}
