package app.options;

import android.content.Context;
import app.resource.Resource;

/**
 * Extends Key, so every transformation must write itself into a digest and define equals and
 * hashCode.
 */
public interface Transformation<T> extends Key {

    /**
     * Returns the transformed resource.
     *
     * @param resource The resource being transformed.
     * @param width    The target width of the transformed resource.
     * @param height   The target height of the transformed resource.
     */
    Resource<T> transform(
            Context context,
            Resource<T> resource,
            int width,
            int height
    );
}
