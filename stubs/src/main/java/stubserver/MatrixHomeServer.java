// Part of the stub server (see StubServer).
package stubserver;

final class MatrixHomeServer {
    private MatrixHomeServer() {
    }

    static void register(StubServer server) {
    }
}
