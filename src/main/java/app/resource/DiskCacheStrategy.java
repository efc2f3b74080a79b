package app.resource;

public abstract class DiskCacheStrategy {

    /**
     * Caches remote data and any resource not read from the resource disk cache or memory cache.
     */
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(x2.a_2 dataSource) {
            // Only data fetched from REMOTE is written to the data disk cache; local or already
            // cached data is not written again.
            return dataSource == x2.a_2.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(boolean fromAlternateCacheKey, x2.a_2 dataSource, x2.c_2 requestedKey) {
            // Every source except the resource disk cache and the memory cache yields a resource
            // worth writing, so a resource already held in either cache is not stored twice.
            return dataSource != x2.a_2.RESOURCE_DISK_CACHE && dataSource != x2.a_2.MEMORY_CACHE;
        }

        @Override
        public boolean decodeCachedResource() {
            return true;
        }

        @Override
        public boolean decodeCachedData() {
            return true;
        }
    };


    /**
     * Caches nothing.
     */
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy() {
        @Override
        public boolean decodeCachedResource() {
            return false;
        }

        @Override
        public boolean decodeCachedData() {
            return false;
        }

        @Override
        public boolean isDataCacheable(x2.a_2 dataSource) {
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, x2.a_2 dataSource, x2.c_2 requestedKey) {
            return false;
        }
    };

    /**
     * Caches only data that was not read from the data disk cache or memory cache.
     */
    public static final DiskCacheStrategy DATA_ONLY = new DiskCacheStrategy() {

        @Override
        public boolean isDataCacheable(x2.a_2 dataSource) {
            // Data read back from the data disk cache or memory cache is not written again; every
            // other source, remote included, is cached.
            return dataSource != x2.a_2.DATA_DISK_CACHE && dataSource != x2.a_2.MEMORY_CACHE;
        }

        @Override
        public boolean decodeCachedResource() {
            return true;
        }

        @Override
        public boolean decodeCachedData() {
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean fromAlternateCacheKey, x2.a_2 dataSource, x2.c_2 requestedKey) {
            return false;
        }
    };

    /**
     * Caches only resources that were not read from the resource disk cache or memory cache.
     */
    public static final DiskCacheStrategy RESOURCE_ONLY = new DiskCacheStrategy() {
        @Override
        public boolean decodeCachedResource() {
            return false;
        }

        @Override
        public boolean decodeCachedData() {
            return true;
        }

        @Override
        public boolean isDataCacheable(x2.a_2 dataSource) {
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean fromAlternateCacheKey, x2.a_2 dataSource, x2.c_2 requestedKey) {
            // Same rule as ALL for resources, but with no data caching at all.
            return dataSource != x2.a_2.RESOURCE_DISK_CACHE && dataSource != x2.a_2.MEMORY_CACHE;
        }
    };

    /**
     * Caches remote data, and transformed resources that come from local data
     * or from the data disk cache under an alternate key.
     */
    public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(x2.a_2 dataSource) {
            return dataSource == x2.a_2.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(boolean fromAlternateCacheKey, x2.a_2 dataSource, x2.c_2 requestedKey) {
            // A resource is written only for a TRANSFORMED key, and only when it was decoded from
            // LOCAL data or from the data disk cache under an alternate key; remote data is
            // covered by the data cache instead.
            return ((fromAlternateCacheKey && dataSource == x2.a_2.DATA_DISK_CACHE)
                    || (dataSource == x2.a_2.LOCAL))
                    && requestedKey == x2.c_2.TRANSFORMED;
        }

        @Override
        public boolean decodeCachedResource() {
            return true;
        }

        @Override
        public boolean decodeCachedData() {
            return true;
        }
    };

    /**
     * Decides from the data source whether raw fetched data goes into the data disk cache.
     */
    public abstract boolean isDataCacheable(x2.a_2 dataSource);

    /**
     * Decides whether a decoded resource goes into the resource disk cache, given the source,
     * whether an alternate key was used and which key kind was requested.
     */
    public abstract boolean isResourceCacheable(boolean isFromAlternateCacheKey, x2.a_2 dataSource, x2.c_2 encodedKey);

    /**
     * When false, the resource disk cache is not read for this strategy.
     */
    public abstract boolean decodeCachedResource();

    /**
     * When false, the data disk cache is not read for this strategy.
     */
    public abstract boolean decodeCachedData();
}
