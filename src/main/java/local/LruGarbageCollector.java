/*
 * Holds the collector's delegate and parameters, and defines the record of a collection run and a
 * bounded collector that keeps only the smallest sequence numbers it is given.
 */
package local;

import java.util.Collections;
import java.util.PriorityQueue;

/** Least-recently-used garbage collection of the local store (Firestore's LruGarbageCollector). */
public class LruGarbageCollector {
    public final Object delegate;
    public final Params params;

    public LruGarbageCollector(Object delegate, Params params) {
        this.delegate = delegate;
        this.params = params;
    }

    public static final class Params {
        /** -1 disables collection. */
        public final long thresholdBytes;

        public Params(long thresholdBytes) {
            this.thresholdBytes = thresholdBytes;
        }
    }

    public static final class GcResult {
        public final boolean hasRun;
        public final int sequenceNumbersCollected;
        public final int targetsRemoved;
        public final int documentsRemoved;

        public GcResult(boolean hasRun, int sequenceNumbersCollected, int targetsRemoved, int documentsRemoved) {
            this.hasRun = hasRun;
            this.sequenceNumbersCollected = sequenceNumbersCollected;
            this.targetsRemoved = targetsRemoved;
            this.documentsRemoved = documentsRemoved;
        }
    }

    /** Keeps the maxElements lowest sequence numbers; the head of queue is the highest of them. */
    public static final class SequenceCollector {
        public final PriorityQueue<Long> queue;
        private final int maxElements;

        public SequenceCollector(int maxElements) {
            this.maxElements = maxElements;
            // The reversed comparator makes this a max-heap, so peek returns the largest number
            // kept. PriorityQueue rejects an initial capacity below 1, so maxElements must be
            // positive.
            this.queue = new PriorityQueue<>(maxElements, Collections.reverseOrder());
        }

        public void add(long sequenceNumber) {
            if (queue.size() < maxElements) {
                queue.add(sequenceNumber);
            } else if (sequenceNumber < queue.peek()) {
                queue.poll();
                queue.add(sequenceNumber);
            }
        }
    }
}
