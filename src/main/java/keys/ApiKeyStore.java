package keys;

/**
 * Holds the API key GooglePlayConfiguration passes to a PermissionRequest.
 */
public interface ApiKeyStore {
}
