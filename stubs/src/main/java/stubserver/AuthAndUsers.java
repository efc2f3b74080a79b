// Part of the stub server (see StubServer).
package stubserver;

final class AuthAndUsers {
    private AuthAndUsers() {
    }

    static void register(StubServer server) {
    }
}
