/*
 * Defines five fixed cache policies as anonymous subclasses. Each answers four questions from the
 * DataSource and EncodeStrategy: whether fetched data may be cached, whether a decoded resource
 * may be cached, and whether cached resources or cached data may be decoded. ALL, DATA_ONLY and
 * RESOURCE_ONLY refuse sources that already came from the matching cache or from memory, so a hit
 * is not stored again. AUTOMATIC limits resource caching to transformed results.
 */
package app.resource;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

public abstract class DiskCacheStrategy {

    /**
     * Caches remote data and any resource not read from the resource disk cache or memory cache.
     */
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // Only REMOTE data qualifies; any other source returns false.
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(boolean fromAlternateCacheKey, DataSource dataSource, EncodeStrategy requestedKey) {
            // fromAlternateCacheKey and requestedKey are ignored. REMOTE, LOCAL and
            // DATA_DISK_CACHE give true, while RESOURCE_DISK_CACHE and MEMORY_CACHE give false.
            return dataSource != DataSource.RESOURCE_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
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
        // Every method returns false whatever the arguments, so nothing is cached and nothing
        // cached is decoded.
        @Override
        public boolean decodeCachedResource() {
            return false;
        }

        @Override
        public boolean decodeCachedData() {
            return false;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy requestedKey) {
            return false;
        }
    };

    /**
     * Caches only data that was not read from the data disk cache or memory cache.
     */
    public static final DiskCacheStrategy DATA_ONLY = new DiskCacheStrategy() {

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // Unlike ALL's data check, LOCAL is accepted too; only DATA_DISK_CACHE and
            // MEMORY_CACHE are refused.
            return dataSource != DataSource.DATA_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean decodeCachedResource() {
            return false;
        }

        @Override
        public boolean decodeCachedData() {
            return true;
        }

        @Override
        public boolean isResourceCacheable(boolean fromAlternateCacheKey, DataSource dataSource, EncodeStrategy requestedKey) {
            return false;
        }
    };

    /**
     * Caches only resources that were not read from the resource disk cache or memory cache.
     */
    public static final DiskCacheStrategy RESOURCE_ONLY = new DiskCacheStrategy() {
        @Override
        public boolean decodeCachedResource() {
            return true;
        }

        @Override
        public boolean decodeCachedData() {
            return false;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean fromAlternateCacheKey, DataSource dataSource, EncodeStrategy requestedKey) {
            // Uses the same rule as ALL's resource check, but this policy never caches data and
            // never decodes cached data.
            return dataSource != DataSource.RESOURCE_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
        }
    };

    /**
     * Caches remote data, and transformed resources that come from local data
     * or from the data disk cache under an alternate key.
     */
    public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(boolean fromAlternateCacheKey, DataSource dataSource, EncodeStrategy requestedKey) {
            // Both branches require requestedKey TRANSFORMED. LOCAL with TRANSFORMED gives true
            // and LOCAL with any other strategy gives false. DATA_DISK_CACHE counts only when
            // fromAlternateCacheKey is true. REMOTE always gives false here, while isDataCacheable
            // accepts it.
            return ((fromAlternateCacheKey && dataSource == DataSource.DATA_DISK_CACHE)
                    || (dataSource == DataSource.LOCAL))
                    && requestedKey == EncodeStrategy.TRANSFORMED;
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

    public abstract boolean isDataCacheable(DataSource dataSource);

    /**
     * The overrides name the third parameter requestedKey, and only AUTOMATIC reads it.
     */
    public abstract boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodedKey);

    /**
     * True in ALL, RESOURCE_ONLY and AUTOMATIC.
     */
    public abstract boolean decodeCachedResource();

    /**
     * True in ALL, DATA_ONLY and AUTOMATIC.
     */
    public abstract boolean decodeCachedData();
}
