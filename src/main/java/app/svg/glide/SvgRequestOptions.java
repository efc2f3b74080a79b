/*
 * A RequestOptions subclass whose fluent methods return SvgRequestOptions, so chains keep this
 * type; SvgRequestManager wraps plain options in one. Every override casts the superclass result,
 * which holds only while the superclass returns this object or a copy with the same runtime class.
 * Since the class is final, every instance is exactly this class.
 */
package app.svg.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

// Request options facade you can use just like RequestOptions
public final class SvgRequestOptions extends RequestOptions {

    /**
     * Takes a resource id for the placeholder and forwards it unchanged.
     */
    @Override
    public SvgRequestOptions placeholder(int arg0) {
        return (SvgRequestOptions) super.placeholder(arg0);
    }

    @Override
    public SvgRequestOptions priority(Priority arg0) {
        return (SvgRequestOptions) super.priority(arg0);
    }

    /**
     * Y links the value's type to the option's type, checked at compile time.
     */
    @Override
    public <Y> SvgRequestOptions set(Option<Y> arg0, Y arg1) {
        return (SvgRequestOptions) super.set(arg0, arg1);
    }

    @Override
    public SvgRequestOptions signature(Key arg0) {
        return (SvgRequestOptions) super.signature(arg0);
    }

    @Override
    public SvgRequestOptions sizeMultiplier(float arg0) {
        return (SvgRequestOptions) super.sizeMultiplier(arg0);
    }

    @Override
    public SvgRequestOptions skipMemoryCache(boolean arg0) {
        return (SvgRequestOptions) super.skipMemoryCache(arg0);
    }

    /**
     * Accepts only Bitmap transformations, the same signature that SvgRequestBuilder exposes.
     */
    @Override
    public SvgRequestOptions transform(Transformation<Bitmap> arg0) {
        return (SvgRequestOptions) super.transform(arg0);
    }

    @Override
    public SvgRequestOptions useAnimationPool(boolean arg0) {
        return (SvgRequestOptions) super.useAnimationPool(arg0);
    }

    /**
     * SvgRequestManager calls this on a fresh instance to copy another options object's settings
     * onto it.
     */
    @Override
    public SvgRequestOptions apply(BaseRequestOptions<?> arg0) {
        return (SvgRequestOptions) super.apply(arg0);
    }

    @Override
    public SvgRequestOptions autoClone() {
        return (SvgRequestOptions) super.autoClone();
    }

    /**
     * The cast works only if the superclass clone keeps the runtime class, as Object.clone does.
     */
    @Override
    public SvgRequestOptions clone() {
        return (SvgRequestOptions) super.clone();
    }

    @Override
    public SvgRequestOptions decode(Class<?> arg0) {
        return (SvgRequestOptions) super.decode(arg0);
    }

    @Override
    public SvgRequestOptions diskCacheStrategy(DiskCacheStrategy arg0) {
        return (SvgRequestOptions) super.diskCacheStrategy(arg0);
    }

    @Override
    public SvgRequestOptions downsample(DownsampleStrategy arg0) {
        return (SvgRequestOptions) super.downsample(arg0);
    }

    @Override
    public SvgRequestOptions lock() {
        return (SvgRequestOptions) super.lock();
    }

    @Override
    public SvgRequestOptions optionalCenterCrop() {
        return (SvgRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public SvgRequestOptions optionalCenterInside() {
        return (SvgRequestOptions) super.optionalCenterInside();
    }

    @Override
    public SvgRequestOptions optionalFitCenter() {
        return (SvgRequestOptions) super.optionalFitCenter();
    }

    /**
     * Takes width first, then height, and passes both unchanged to the superclass.
     */
    @Override
    public SvgRequestOptions override(int arg0, int arg1) {
        return (SvgRequestOptions) super.override(arg0, arg1);
    }
}
