// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy) under the name strategy.AppendMode used by
// the app's copies of generated view states.
package strategy;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;

public class AppendMode extends AddToEndSingleStrategy {
}
