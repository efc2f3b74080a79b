package app.location;

/**
 * The provider configuration LocationServiceConfig may hold instead of a LocationConfig.
 */
public class DefaultProviderConfiguration {
}
