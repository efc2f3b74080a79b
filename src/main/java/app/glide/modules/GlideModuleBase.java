/*
 * Gives subclasses a registerComponents hook for Glide; the default body does nothing.
 */
package app.glide.modules;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class GlideModuleBase {

    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
