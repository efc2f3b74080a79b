// Part of the stub server (see StubServer).
package stubserver;

final class Geocoder {
    private Geocoder() {
    }

    static void register(StubServer server) {
    }
}
