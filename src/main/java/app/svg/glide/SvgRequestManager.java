/*
 * A RequestManager subclass that hands out SvgRequestBuilder instances and keeps its stored
 * request options typed as SvgRequestOptions. The overrides of asBitmap, asDrawable and load cast
 * the superclass result. That cast holds only if the superclass creates its builders through the
 * overridden as.
 */
package app.svg.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

// Request manager handed out by SvgViewHelper
public class SvgRequestManager extends RequestManager {
    public SvgRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Options of any other class are layered onto a fresh SvgRequestOptions, so every value
        // this method passes on is an SvgRequestOptions.
        if (options instanceof SvgRequestOptions)
            super.setRequestOptions(options);
        else
            super.setRequestOptions(new SvgRequestOptions().apply(options));
    }

    @Override
    public <ResourceType> SvgRequestBuilder<ResourceType> as(Class<ResourceType> resourceType) {
        // Uses the glide and context fields inherited from RequestManager and passes this manager
        // as the owner.
        return new SvgRequestBuilder<>(glide, this, resourceType, context);
    }

    @Override
    public SvgRequestBuilder<Bitmap> asBitmap() {
        return (SvgRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public SvgRequestBuilder<Drawable> asDrawable() {
        return (SvgRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public SvgRequestBuilder<Drawable> load(Integer arg0) {
        return (SvgRequestBuilder<Drawable>) super.load(arg0);
    }

    @Override
    public SvgRequestBuilder<Drawable> load(Object arg0) {
        return (SvgRequestBuilder<Drawable>) super.load(arg0);
    }

    @Override
    public SvgRequestBuilder<Drawable> load(String arg0) {
        return (SvgRequestBuilder<Drawable>) super.load(arg0);
    }
}
