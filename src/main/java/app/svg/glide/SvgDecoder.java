package app.svg.glide;

import com.caverock.androidsvg.SVGParseException;
import com.caverock.androidsvg.SVG;

import java.io.IOException;
import java.io.InputStream;

import x2.i_2;

public class SvgDecoder implements i_2<InputStream, SVG> {

    /**
     * Returning true hands every stream to the parser; a non-SVG then fails in a() with
     * IOException instead of being skipped.
     */
    @Override
    public boolean b(InputStream source, x2.g_2 options) {
        // Every stream is accepted; parsing decides whether it is a valid SVG
        return true;
    }

    @Override
    public a3.c_2<SVG> a(InputStream source, int width, int height, x2.g_2 options) throws IOException {
        // SVGParseException is wrapped in IOException because that is the only checked exception
        // the decode signature allows.
        try {
            SVG svg = SVG.getFromInputStream(source);
            return new g3.b_2<>(svg);
        } catch (SVGParseException ex) {
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }
}
