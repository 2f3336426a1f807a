package local;

/** Hands each target's sequence number to the collector. */
public final class TargetCollectCallback {
    private final LruGarbageCollector.SequenceCollector collector;

    public TargetCollectCallback(LruGarbageCollector.SequenceCollector collector) {
        this.collector = collector;
    }

    public void accept(long sequenceNumber) {
        collector.add(sequenceNumber);
    }
}
