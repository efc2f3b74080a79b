/*
 * Process-wide holder that maps bundle ids to CreatePostPresenter objects through one static
 * instance, keeping at most 20 and dropping the least recently used.
 */
package app.cache;

import androidx.collection.LruCache;

import app.feed.post.CreatePostPresenter;

public class SharedDataCache {
    private static final SharedDataCache INSTANCE = new SharedDataCache();
    private final LruCache<String, CreatePostPresenter> cache = new LruCache<>(20);

    SharedDataCache() {
    }

    public static SharedDataCache getInstance() {
        return INSTANCE;
    }

    public CreatePostPresenter get(String bundleId) {
        // LruCache throws on a null key, so a null id is treated as a miss.
        if (bundleId == null) return null;
        return cache.get(bundleId);
    }

    public void put(String bundleId, CreatePostPresenter data) {
        if (bundleId == null) return;
        cache.put(bundleId, data);
    }
}
