package app.cache3;

/** A node of the linked queue an ObjectHolder keeps in first (head) and second (tail). */
public class QueueNode {
    public QueueNode next;
}
