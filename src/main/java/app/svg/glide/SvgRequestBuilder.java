/*
 * A RequestBuilder subclass whose fluent methods keep returning SvgRequestBuilder, so chained
 * calls stay typed to this class. Each override calls the superclass method and casts its result.
 * The cast holds only while the superclass returns this builder or an object of this class;
 * otherwise it throws ClassCastException. Instances come from SvgRequestManager.as, since the
 * constructor is package-private.
 */
package app.svg.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

// Request builder handed out by SvgRequestManager
public class SvgRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so only classes in app.svg.glide, such as SvgRequestManager, can build one.
     * The arguments go unchanged to RequestBuilder.
     */
    SvgRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.addListener(arg0);
    }

    /**
     * Accepts any BaseRequestOptions subtype, so both an SvgRequestOptions and a plain
     * RequestOptions can be passed here.
     */
    @Override
    public SvgRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.apply(arg0);
    }

    /**
     * Returns the superclass copy cast to this type, which works only if that copy keeps the
     * runtime class SvgRequestBuilder.
     */
    @Override
    public SvgRequestBuilder<TranscodeType> clone() {
        return (SvgRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Takes an unbounded Class, so whether the cast succeeds does not depend on the decode class
     * passed in.
     */
    @Override
    public SvgRequestBuilder<TranscodeType> decode(Class<?> arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.decode(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.diskCacheStrategy(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> dontAnimate() {
        return (SvgRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @Override
    public SvgRequestBuilder<TranscodeType> downsample(DownsampleStrategy arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.downsample(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> fitCenter() {
        return (SvgRequestBuilder<TranscodeType>) super.fitCenter();
    }

    /**
     * Both listener and addListener only delegate; how each treats earlier listeners comes from
     * RequestBuilder.
     */
    @Override
    public SvgRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.listener(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> load(Integer arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.load(arg0);
    }

    /**
     * The overload is chosen at compile time: a String argument picks load(String), an Integer
     * picks load(Integer), and other objects fall to load(Object).
     */
    @Override
    public SvgRequestBuilder<TranscodeType> load(Object arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.load(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> load(String arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.load(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (SvgRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public SvgRequestBuilder<TranscodeType> optionalCenterInside() {
        return (SvgRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public SvgRequestBuilder<TranscodeType> optionalFitCenter() {
        return (SvgRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * Takes width then height and passes them to the superclass in that order.
     */
    @Override
    public SvgRequestBuilder<TranscodeType> override(int arg0, int arg1) {
        return (SvgRequestBuilder<TranscodeType>) super.override(arg0, arg1);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> placeholder(int arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.placeholder(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> priority(Priority arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.priority(arg0);
    }

    /**
     * The type parameter Y ties the value's type to the option's type at compile time.
     */
    @Override
    public <Y> SvgRequestBuilder<TranscodeType> set(Option<Y> arg0, Y arg1) {
        return (SvgRequestBuilder<TranscodeType>) super.set(arg0, arg1);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> signature(Key arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.signature(arg0);
    }

    /**
     * The float goes to the superclass unchanged; no range check is made here.
     */
    @Override
    public SvgRequestBuilder<TranscodeType> sizeMultiplier(float arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.sizeMultiplier(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> skipMemoryCache(boolean arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.skipMemoryCache(arg0);
    }

    /**
     * This signature accepts only Bitmap transformations.
     */
    @Override
    public SvgRequestBuilder<TranscodeType> transform(Transformation<Bitmap> arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.transform(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> useAnimationPool(boolean arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.useAnimationPool(arg0);
    }
}
