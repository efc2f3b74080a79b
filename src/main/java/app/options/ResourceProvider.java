/*
 * Extends an Encoder of resources with a method that picks an EncodeStrategy from given Options.
 */
package app.options;

import app.resource.Resource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Encoder;

public interface ResourceProvider<T> extends Encoder<Resource<T>> {
    EncodeStrategy getEncoder(Options options);
}
