package dispatch;

/** Runs queued tasks with a list of parameters; held by ObjectHolder kind 14 together with those parameters. */
public interface TaskDispatcher {
}
