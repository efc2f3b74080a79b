package app.svg.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;

import h3.l_2;

import x2.k_2;

// Request options facade you can use just like RequestOptions
public final class SvgRequestOptions extends q3.f_2 {

    /**
     * Each override only narrows the return type so chained calls stay typed as SvgRequestOptions;
     * the cast holds because the base methods return this instance or a copy of its class.
     */
    @Override
    public SvgRequestOptions X(int arg0) {
        return (SvgRequestOptions) super.X(arg0);
    }

    @Override
    public SvgRequestOptions Y(Priority arg0) {
        return (SvgRequestOptions) super.Y(arg0);
    }

    @Override
    public <Y> SvgRequestOptions d0(x2.f_2<Y> arg0, Y arg1) {
        return (SvgRequestOptions) super.d0(arg0, arg1);
    }

    @Override
    public SvgRequestOptions e0(x2.e_2 arg0) {
        return (SvgRequestOptions) super.e0(arg0);
    }

    @Override
    public SvgRequestOptions f0(float arg0) {
        return (SvgRequestOptions) super.f0(arg0);
    }

    @Override
    public SvgRequestOptions g0(boolean arg0) {
        return (SvgRequestOptions) super.g0(arg0);
    }

    @Override
    public SvgRequestOptions j0(k_2<Bitmap> arg0) {
        return (SvgRequestOptions) super.j0(arg0);
    }

    @Override
    public SvgRequestOptions l0(boolean arg0) {
        return (SvgRequestOptions) super.l0(arg0);
    }

    @Override
    public SvgRequestOptions a(q3.a_2<?> arg0) {
        return (SvgRequestOptions) super.a(arg0);
    }

    @Override
    public SvgRequestOptions d() {
        return (SvgRequestOptions) super.d();
    }

    /**
     * Cloning keeps the runtime class, so the copy is still an SvgRequestOptions and the cast
     * holds.
     */
    @Override
    public SvgRequestOptions clone() {
        return (SvgRequestOptions) super.clone();
    }

    @Override
    public SvgRequestOptions g(Class<?> arg0) {
        return (SvgRequestOptions) super.g(arg0);
    }

    @Override
    public SvgRequestOptions h(a3.a_2 arg0) {
        return (SvgRequestOptions) super.h(arg0);
    }

    @Override
    public SvgRequestOptions j(l_2 arg0) {
        return (SvgRequestOptions) super.j(arg0);
    }

    @Override
    public SvgRequestOptions Q() {
        return (SvgRequestOptions) super.Q();
    }

    @Override
    public SvgRequestOptions R() {
        return (SvgRequestOptions) super.R();
    }

    @Override
    public SvgRequestOptions S() {
        return (SvgRequestOptions) super.S();
    }

    @Override
    public SvgRequestOptions T() {
        return (SvgRequestOptions) super.T();
    }

    /**
     * Adding an override here means keeping the same pattern: call super and cast, with no extra
     * state, so copies made by clone stay equivalent.
     */
    @Override
    public SvgRequestOptions W(int arg0, int arg1) {
        return (SvgRequestOptions) super.W(arg0, arg1);
    }
}
