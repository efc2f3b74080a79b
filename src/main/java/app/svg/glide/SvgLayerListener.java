package app.svg.glide;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Assumes every target is an ImageViewTarget wrapping an ImageView; any other target throws
 * ClassCastException in both callbacks.
 */
public class SvgLayerListener implements RequestListener<PictureDrawable> {

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
        // Returning false lets the target handle the result as usual
        ImageView view = (ImageView) ((ImageViewTarget<?>) target).getView();
        // On failure hardware layering is restored so the placeholder or error drawable is not
        // left on a software layer.
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
        ImageView view = (ImageView) ((ImageViewTarget<?>) target).getView();
        // A PictureDrawable is drawn on a software layer, so the view is switched before the image
        // is shown.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return false;
    }
}
