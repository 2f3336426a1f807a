package app.collect;

/**
 * Entry point for the favourite (collect) state of digest articles. The toggle itself runs in the
 * caller's dispatch task, so the repository carries no state of its own.
 */
public class CollectRepository {
}
