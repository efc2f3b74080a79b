// Stand-in for Moxy 1.x (com.arellomobile.mvp.viewstate), not served here: the queue of recorded
// commands; each command's strategy decides what the queue keeps before and after it is applied.
package com.arellomobile.mvp.viewstate;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.StateStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewCommands<View extends MvpView> {

    private static final Map<Class<? extends StateStrategy>, StateStrategy> STRATEGIES = new HashMap<>();

    private final List<ViewCommand<View>> mState = new ArrayList<>();

    private static StateStrategy strategyOf(ViewCommand<?> command) {
        Class<? extends StateStrategy> type = command.getStrategyType();
        synchronized (STRATEGIES) {
            StateStrategy strategy = STRATEGIES.get(type);
            if (strategy == null) {
                try {
                    strategy = type.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Unable to create state strategy " + type, e);
                }
                STRATEGIES.put(type, strategy);
            }
            return strategy;
        }
    }

    /** Records the command before it reaches the attached views. */
    public void beforeApply(ViewCommand<View> viewCommand) {
        strategyOf(viewCommand).beforeApply(mState, viewCommand);
    }

    /** Called once the command has reached the views. */
    public void afterApply(ViewCommand<View> viewCommand) {
        strategyOf(viewCommand).afterApply(mState, viewCommand);
    }

    public boolean isEmpty() {
        return mState.isEmpty();
    }

    /** The commands kept right now, in order. */
    public List<ViewCommand<View>> getCurrentState() {
        return new ArrayList<>(mState);
    }

    /** Applies every kept command the view has not already received (those in currentState). */
    public void reapply(View view, Set<ViewCommand<View>> currentState) {
        for (ViewCommand<View> command : new ArrayList<>(mState)) {
            if (currentState.contains(command)) {
                continue;
            }
            command.apply(view);
            afterApply(command);
        }
    }
}
