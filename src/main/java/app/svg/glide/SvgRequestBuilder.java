package app.svg.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import h3.l_2;

import x2.k_2;

// Request builder handed out by SvgRequestManager
public class SvgRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private so builders come only from SvgRequestManager.i, which passes its own Glide
     * instance and context.
     */
    SvgRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Every override below only narrows the return type to SvgRequestBuilder so chains keep the
     * subclass type; behaviour is entirely the base builder's.
     */
    @Override
    public SvgRequestBuilder<TranscodeType> m0(q3.e_2<TranscodeType> arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.m0(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> a(q3.a_2<?> arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.a(arg0);
    }

    /**
     * The clone keeps the runtime class, so casting it back is sound; clone is also how an options
     * copy is taken before a request is changed.
     */
    @Override
    public SvgRequestBuilder<TranscodeType> clone() {
        return (SvgRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public SvgRequestBuilder<TranscodeType> g(Class<?> arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.g(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> h(a3.a_2 arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.h(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> i() {
        return (SvgRequestBuilder<TranscodeType>) super.i();
    }

    @Override
    public SvgRequestBuilder<TranscodeType> j(l_2 arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.j(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> l() {
        return (SvgRequestBuilder<TranscodeType>) super.l();
    }

    @Override
    public SvgRequestBuilder<TranscodeType> z0(q3.e_2<TranscodeType> arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.z0(arg0);
    }

    /**
     * The load overloads (Integer, Object, String) must all be overridden, or a chain ending in
     * load would fall back to the base builder type.
     */
    @Override
    public SvgRequestBuilder<TranscodeType> A0(Integer arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.A0(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> B0(Object arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.B0(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> C0(String arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.C0(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> R() {
        return (SvgRequestBuilder<TranscodeType>) super.R();
    }

    @Override
    public SvgRequestBuilder<TranscodeType> S() {
        return (SvgRequestBuilder<TranscodeType>) super.S();
    }

    @Override
    public SvgRequestBuilder<TranscodeType> T() {
        return (SvgRequestBuilder<TranscodeType>) super.T();
    }

    /**
     * Option setters from the base builder are repeated here so options applied directly on a
     * builder keep the subclass type too.
     */
    @Override
    public SvgRequestBuilder<TranscodeType> W(int arg0, int arg1) {
        return (SvgRequestBuilder<TranscodeType>) super.W(arg0, arg1);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> X(int arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.X(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> Y(Priority arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.Y(arg0);
    }

    @Override
    public <Y> SvgRequestBuilder<TranscodeType> d0(x2.f_2<Y> arg0, Y arg1) {
        return (SvgRequestBuilder<TranscodeType>) super.d0(arg0, arg1);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> e0(x2.e_2 arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.e0(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> f0(float arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.f0(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> g0(boolean arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.g0(arg0);
    }

    @Override
    public SvgRequestBuilder<TranscodeType> j0(k_2<Bitmap> arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.j0(arg0);
    }

    /**
     * New options added to the base builder need a matching override here, or chaining through
     * them loses the subclass type.
     */
    @Override
    public SvgRequestBuilder<TranscodeType> l0(boolean arg0) {
        return (SvgRequestBuilder<TranscodeType>) super.l0(arg0);
    }
}
