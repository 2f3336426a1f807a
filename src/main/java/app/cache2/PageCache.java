/*
 * Declares a clearable page cache together with a mutable state holder whose public counters, byte
 * totals, entry store and page buffer callers read and write directly. Resetting zeroes the
 * counters and totals and empties the entry store. Configuration such as page size and byte limit
 * is kept.
 */
package app.cache2;

import paging.PageBuffer;
import paging.EntryStore;
import paging.PageLoader;

import storage.LruEntryStore;

public interface PageCache {
    void clear();

    public static class PageCacheState {
        public int offset;
        public int current;
        public long timestamp;
        public int previous;
        public int  pageSize;
        public long startTime;
        public int  evictCount;
        public int  missCount;
        public int  hitCount;
        public int  count;
        public long maxBytes;
        public long usedBytes;
        public boolean enabled;
        public boolean closed;
        public long lastAccess;
        public EntryStore entries = new LruEntryStore(4, false);
        public long    byteCount;
        public boolean loaded;
        public int     pageCount;
        public PageLoader loader;
        public PageBuffer buffer = new PageBuffer();


        /**
         * Copies current into previous before zeroing it. pageSize, maxBytes, enabled, closed,
         * loader and buffer keep their values.
         */
        public void reset() {
            previous = current;
            current = 0;
            evictCount = 0;
            missCount = 0;
            hitCount = 0;
            count = 0;
            offset = 0;
            timestamp = 0L;
            startTime = 0L;
            lastAccess = 0L;
            byteCount = 0L;
            usedBytes = 0L;
            pageCount = 0;
            loaded = false;

            // The entry store is cleared while holding this state object's monitor, so other code
            // synchronizing on the state does not run during the clear.
            synchronized (this) {
                this.entries.clear();
            }
        }
    }

    public interface PageCacheMarker {
    }
}
