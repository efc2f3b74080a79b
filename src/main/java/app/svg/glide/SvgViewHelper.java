/*
 * Returns Glide's request manager for a view, cast to SvgRequestManager; any other type throws
 * ClassCastException.
 */
package app.svg.glide;

import android.view.View;

import com.bumptech.glide.Glide;

public final class SvgViewHelper {
    public static SvgRequestManager getSvgRequestManager(View view) {
        return (SvgRequestManager) Glide.with(view);
    }
}
