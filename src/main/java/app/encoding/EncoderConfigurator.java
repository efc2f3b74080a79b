package app.encoding;

/**
 * Implementations register their encoders through the registry passed to configure.
 */
public interface EncoderConfigurator {

    /**
     * Configures an instance of {@link EncoderRegistry} for your objects.
     *
     * @see EncoderRegistry
     */
    void configure(EncoderRegistry<?> encoderRegistry);
}
