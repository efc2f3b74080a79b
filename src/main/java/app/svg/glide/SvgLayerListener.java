package app.svg.glide;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;

import r3.h_2;

/**
 * Assumes every target is an r3.e_2 wrapping an ImageView; any other target throws
 * ClassCastException in both callbacks.
 */
public class SvgLayerListener implements q3.e_2<PictureDrawable> {

    @Override
    public boolean a(GlideException e, Object model, h_2<PictureDrawable> target, boolean isFirstResource) {
        // Returning false lets the target handle the result as usual
        ImageView view = (ImageView) ((r3.e_2<?>) target).j();
        // On failure hardware layering is restored so the placeholder or error drawable is not
        // left on a software layer.
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        return false;
    }

    @Override
    public boolean b(PictureDrawable resource, Object model, h_2<PictureDrawable> target, x2.a_2 dataSource, boolean isFirstResource) {
        ImageView view = (ImageView) ((r3.e_2<?>) target).j();
        // A PictureDrawable is drawn on a software layer, so the view is switched before the image
        // is shown.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return false;
    }
}
