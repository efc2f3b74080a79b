/*
 * Stores the given key string unchanged and does no checking, not even for null.
 */
package keys;

/**
 * An ApiKeyStore over a key given as a string.
 */
public class StringApiKeyStore implements ApiKeyStore {
    private final String apiKey;

    public StringApiKeyStore(String apiKey) {
        this.apiKey = apiKey;
    }
}
