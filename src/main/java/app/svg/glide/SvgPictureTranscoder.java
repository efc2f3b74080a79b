package app.svg.glide;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.caverock.androidsvg.SVG;

// Convert the SVG to a PictureDrawable
public class SvgPictureTranscoder implements m3.e_2<SVG, PictureDrawable> {

    /**
     * The picture is recorded once from the parsed SVG at its own intrinsic size; the width and
     * height asked for by the request are not used here.
     */
    @Override
    public a3.c_2<PictureDrawable> a(a3.c_2<SVG> toTranscode, x2.g_2 options) {
        SVG svg = toTranscode.get();
        Picture picture = svg.renderToPicture();
        PictureDrawable drawable = new PictureDrawable(picture);
        return new g3.b_2<>(drawable);
    }
}
