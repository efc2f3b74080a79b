package app.svg.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import n3.h_2;
import n3.m_2;

// Request manager handed out by SvgViewHelper
public class SvgRequestManager extends RequestManager {
    public SvgRequestManager(Glide glide, h_2 lifecycle, m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every options object stored by this manager is kept as SvgRequestOptions; a plain one is
     * copied into a new SvgRequestOptions so later casts to it hold.
     */
    @Override
    protected void w(q3.f_2 options) {
        if (options instanceof SvgRequestOptions)
            super.w(options);
        else
            super.w(new SvgRequestOptions().a(options));
    }

    /**
     * All other builder factories below end up here, which is why their results can be cast to
     * SvgRequestBuilder.
     */
    @Override
    public <ResourceType> SvgRequestBuilder<ResourceType> i(Class<ResourceType> resourceType) {
        return new SvgRequestBuilder<>(a, this, resourceType, b);
    }

    /**
     * Safe cast: the base method builds through i(), overridden above.
     */
    @Override
    public SvgRequestBuilder<Bitmap> j() {
        return (SvgRequestBuilder<Bitmap>) super.j();
    }

    @Override
    public SvgRequestBuilder<Drawable> k() {
        return (SvgRequestBuilder<Drawable>) super.k();
    }

    /**
     * These load shortcuts go through k(), so they too return builders made by i().
     */
    @Override
    public SvgRequestBuilder<Drawable> p(Integer arg0) {
        return (SvgRequestBuilder<Drawable>) super.p(arg0);
    }

    @Override
    public SvgRequestBuilder<Drawable> q(Object arg0) {
        return (SvgRequestBuilder<Drawable>) super.q(arg0);
    }

    @Override
    public SvgRequestBuilder<Drawable> r(String arg0) {
        return (SvgRequestBuilder<Drawable>) super.r(arg0);
    }
}
