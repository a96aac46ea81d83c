/*
 * Generic queue backed by a LinkedList. dequeue returns null when the queue is empty, as
 * Queue.poll does.
 */
package GalviZa;

import java.util.LinkedList;
import java.util.Queue;

class FifoQueue<T> {
    private Queue <T> items = new LinkedList<T>();

    public int size() {
        return items.size();
    }

    public T dequeue() {
        return items.poll();
    }
}
