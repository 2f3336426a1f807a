package paging;

/** The entries a page cache keeps; PageCache.PageCacheState.reset empties it. */
public interface EntryStore {
    void clear();
}
