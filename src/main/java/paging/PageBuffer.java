package paging;

/** The page buffer a PageCache.PageCacheState owns; created empty with the state. */
public class PageBuffer {
}
