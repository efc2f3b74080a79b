/*
 * Toggles the visibility of three views inside a BaseViewHolder according to a numbered step, and
 * reports readiness through a flag. Subclasses supply the three view ids and a kind. step starts
 * at 1 and flag at false, and they change only through setStep and setFlag.
 */
package app.flow;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class ProgressFlow {
    private int step = 1;
    private boolean flag = false;

    private void sendCurrent(BaseViewHolder holder, boolean v) {
        int value = getCurrentValue();
        // A current id of 0 is skipped rather than passed to setVisible; the second and third ids
        // get no such check.
        if (value != 0) {
            holder.setVisible(value, v);
        }
    }

    private void sendDelayed(BaseViewHolder holder, boolean v) {
        holder.setVisible(getSecondValue(), v);
    }

    private void sendFirst(BaseViewHolder holder, boolean v) {
        holder.setVisible(getThirdValue(), v);
    }

    // Step 1 turns all three views off; steps 2 to 4 each turn on one of them. Other steps change nothing.
    public void dispatch(BaseViewHolder holder) {
        switch (step) {
            case 1:
                sendFirst(holder, false);
                sendDelayed(holder, false);
                sendCurrent(holder, false);
                break;
            case 2:
                sendFirst(holder, true);
                sendDelayed(holder, false);
                sendCurrent(holder, false);
                break;
            case 3:
                sendFirst(holder, false);
                sendDelayed(holder, true);
                sendCurrent(holder, false);
                break;
            case 4:
                sendFirst(holder, false);
                sendDelayed(holder, false);
                sendCurrent(holder, true);
                break;
        }
    }

    public int getStep() {
        return step;
    }

    protected abstract int getCurrentValue();

    protected abstract int getSecondValue();

    protected abstract int getThirdValue();

    public abstract int getKind();

    public final boolean isReady() {
        // With a current id of 0 the flow counts as ready whatever the flag is; otherwise the flag
        // set through setFlag decides, and it is false until set.
        if (getCurrentValue() == 0) {
            return true;
        }
        return flag;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
