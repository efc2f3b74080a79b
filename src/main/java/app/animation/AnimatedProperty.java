/*
 * Wraps a fixed value that a Lottie keyframe animation can ask for on each frame. evaluate packs
 * the frame's key times, end values and progress into one LottieFrameInfo and passes it to the
 * overridable resolve, whose result becomes the frame value.
 */
package app.animation;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class AnimatedProperty<T> {

    /**
     * One instance serves every evaluate call and is overwritten each time, so it holds only the
     * latest frame's data.
     */
    private final LottieFrameInfo<T> evaluator = new LottieFrameInfo<>();

    protected T value = null;

    public AnimatedProperty(T value) {
        this.value = value;
    }

    // Returns the fixed value; subclasses may derive one from the evaluator
    public T resolve(LottieFrameInfo<T> evaluator) {
        return value;
    }

    public final T evaluate(float start, float end, T startValue, T endValue, float progress,
                            float interpolatedProgress, float totalProgress) {
        return resolve(evaluator.set(start, end, startValue, endValue, progress, interpolatedProgress, totalProgress));
    }

    private BaseKeyframeAnimation<?,?> animator;

    public final void setAnimator(BaseKeyframeAnimation<?,?> holder) {
        this.animator = holder;
    }
}
