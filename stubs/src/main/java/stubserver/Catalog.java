// Part of the stub server (see StubServer).
package stubserver;

final class Catalog {
    private Catalog() {
    }

    static void register(StubServer server) {
    }
}
