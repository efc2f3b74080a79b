// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy) under the name strategy.OneShotEventMode used by
// the app's copies of generated view states.
package strategy;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;

public class OneShotEventMode extends AddToEndSingleStrategy {
}
