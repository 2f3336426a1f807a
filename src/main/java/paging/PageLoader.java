package paging;

/** Loads the pages of a PageCache.PageCacheState (its loader slot). */
public interface PageLoader {
}
