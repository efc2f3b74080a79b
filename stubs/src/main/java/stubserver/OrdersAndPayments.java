// Part of the stub server (see StubServer).
package stubserver;

final class OrdersAndPayments {
    private OrdersAndPayments() {
    }

    static void register(StubServer server) {
    }
}
