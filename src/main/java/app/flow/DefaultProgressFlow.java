/*
 * Binds ProgressFlow to fixed values: getKind returns ProgressKinds.defaultKind, and the three
 * lookups return the current, second and third ids from ProgressIds.
 */
package app.flow;

import res.ProgressIds;
import res.ProgressKinds;

public final class DefaultProgressFlow extends ProgressFlow {
    @Override
    public int getKind() {
        return ProgressKinds.defaultKind;
    }

    @Override
    protected int getCurrentValue() {
        return ProgressIds.currentId;
    }

    @Override
    protected int getSecondValue() {
        return ProgressIds.secondId;
    }

    @Override
    protected int getThirdValue() {
        return ProgressIds.thirdId;
    }
}
