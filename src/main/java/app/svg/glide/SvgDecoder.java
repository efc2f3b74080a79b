/*
 * A Glide resource decoder that parses any input stream into an androidsvg SVG object, ignoring
 * the requested width, height and options.
 */
package app.svg.glide;

import com.caverock.androidsvg.SVGParseException;
import com.caverock.androidsvg.SVG;

import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {

    @Override
    public boolean handles(InputStream source, Options options) {
        // Every stream is accepted; parsing decides whether it is a valid SVG
        return true;
    }

    @Override
    public Resource<SVG> decode(InputStream source, int width, int height, Options options) throws IOException {
        try {
            SVG svg = SVG.getFromInputStream(source);
            return new SimpleResource<>(svg);
        } catch (SVGParseException ex) {
            // Wraps the parse error as IOException, the only checked exception decode may throw,
            // and keeps the original as the cause.
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }
}
