/*
 * A Glide transcoder step that turns a decoded SVG resource into a PictureDrawable.
 * SvgLayerListener in this package switches the ImageView to a software layer once such a drawable
 * is ready.
 */
package app.svg.glide;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

// Convert the SVG to a PictureDrawable
public class SvgPictureTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {

    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode, Options options) {
        SVG svg = toTranscode.get();
        // The options are not consulted; the SVG renders the picture itself.
        Picture picture = svg.renderToPicture();
        PictureDrawable drawable = new PictureDrawable(picture);
        return new SimpleResource<>(drawable);
    }
}
