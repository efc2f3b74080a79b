// Part of the stub server (see StubServer).
package stubserver;

final class FeedAndCommunities {
    private FeedAndCommunities() {
    }

    static void register(StubServer server) {
    }
}
