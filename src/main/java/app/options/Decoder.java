package app.options;

import app.resource.Resource;
import java.io.IOException;

/**
 * Turns a source of type T into a Resource of Z. Both steps may throw IOException while reading
 * the source.
 */
public interface Decoder<T, Z> {
    /**
     * Returns whether this decoder handles the given data.
     *
     * @param source  The encoded data, the type of which must match the generic type parameter.
     * @param options Optional information about the data.
     */
    boolean handles(T source, Options options) throws IOException;

    Resource<Z> decode(T source, int width, int height, Options options) throws IOException;
}
