package app.cache;

import androidx.collection.e_2;

import feed.FeedCreatePostPresenter;

public class SharedDataCache {
    private static final SharedDataCache INSTANCE = new SharedDataCache();
    private final e_2<String, FeedCreatePostPresenter> cache = new e_2<>(20);

    SharedDataCache() {
    }

    public static SharedDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * A null id is never looked up or stored: get returns null for it, and put drops the entry
     * without storing it.
     */
    public FeedCreatePostPresenter get(String bundleId) {
        if (bundleId == null) return null;
        return cache.get(bundleId);
    }

    public void put(String bundleId, FeedCreatePostPresenter data) {
        if (bundleId == null) return;
        cache.put(bundleId, data);
    }
}
