/*
 * Checks an API key string: null, empty and whitespace-only keys such as "  " are rejected.
 */
package utils;

public final class ApiKeyChecker {

    private ApiKeyChecker() {
    }

    /**
     * A key counts as valid when it has some non-blank text.
     */
    public static boolean isValidApiKey(String apiKey) {
        return apiKey != null && apiKey.trim().length() > 0;
    }
}
