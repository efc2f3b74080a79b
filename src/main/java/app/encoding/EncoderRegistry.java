package app.encoding;

import com.google.firebase.encoders.ObjectEncoder;

/**
 * The self-bounded T lets registerEncoder return the concrete registry type for chaining.
 */
public interface EncoderRegistry<T extends EncoderRegistry<T>> {

    /**
     * Registers {@link ObjectEncoder} for objects of the given class.
     */
    <U> T registerEncoder(Class<U> tClass, ObjectEncoder<? super U> objectEncoder);
}
