// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate.strategy), not served here: decides which
// recorded commands a view state keeps for replay.
package com.arellomobile.mvp.viewstate.strategy;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.ViewCommand;

import java.util.List;

public interface StateStrategy {

    /** Called before the command is sent to the views. */
    <View extends MvpView> void beforeApply(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand);

    /** Called after the command has been sent to the views. */
    <View extends MvpView> void afterApply(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand);
}
