/*
 * Stores entries in a doubly linked list in insertion order, with each key kept once: put leaves
 * an existing entry unchanged, and remove unlinks the node. Every iterator handed out is
 * registered in a weak map. Before remove unlinks a node it passes that node to each registered
 * iterator, so iterations in progress can step around it. The public head, tail and size fields
 * are kept in step by appendNode and remove.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * ==============================================================================
 * Description: Linked List Node 集合类
 * ==============================================================================
 */
public class LinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    public Node<K, V> head, tail;
    /**
     * The Boolean values are unused; the map serves as a weak set of listeners, so iterators
     * nobody references any more drop out on their own.
     */
    public WeakHashMap<Listener<K, V>, Boolean> iterators = new WeakHashMap<>();
    public int size = 0;

    public interface Listener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    /**
     * Key and value are final, so an entry never changes after creation; keys must be non-null
     * because equals and hashCode call methods on them.
     */
    public static final class Node<K, V> implements Map.Entry<K, V> {
        public final K key;
        public final V value;
        public Node<K, V> next;
        public Node<K, V> prev;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public final K getKey() {
            return key;
        }

        @Override
        public final V getValue() {
            return value;
        }

        @Override
        public final V setValue(V o) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public final boolean equals(Object o) {
            if (o == this)
                return true;
            if (!(o instanceof Node))
                return false;
            Node<?, ?> e = (Node<?, ?>) o;
            return (key.equals(e.getKey()) && (value == null ? e.getValue() == null : value.equals(e.getValue())));
        }

        @Override
        public final int hashCode() {
            // XOR of the key and value hashes, with 0 for a null value, so nodes that compare
            // equal hash alike.
            return key.hashCode() ^ (value == null ? 0 : value.hashCode());
        }

        public final String toString() {
            return key + "=" + value;
        }
    }

    /**
     * Walks from next to end inclusive, in the direction set by successor and predecessor; a null
     * end yields at most one node.
     */
    public abstract static class BaseIterator<K, V> implements Iterator, Listener<K, V> {
        public Node<K, V> end;
        public Node<K, V> next;

        public BaseIterator(Node<K, V> next, Node<K, V> end) {
            this.end = end;
            this.next = next;
        }

        public abstract Node<K, V> predecessor(Node<K, V> current);

        public abstract Node<K, V> successor(Node<K, V> current);

        public final boolean hasNext() {
            return next != null;
        }

        public final Object next() {
            Node<K, V> currentNext = next;
            // Returning end clears next, so the walk stops there: for a list A,B,C with end C, the
            // calls yield A, B, C and then hasNext is false.
            next = (currentNext == end || end == null) ? null : successor(currentNext);
            return currentNext;
        }

        /**
         * Runs before the removed node is unlinked, so its prev and next links are still valid
         * here. If the removed node is end, the range shrinks back by one node; if it is next,
         * next moves on, or is cleared when it was also the last node in range.
         */
        @Override
        public final void onNodeRemoved(Node<K, V> node) {
            if (end == node && node == next) {
                next = end = null;
            }
            if (end == node) {
                end = predecessor(end);
            }
            if (next == node) {
                // Example: walking A,B,C with next at B and end at C, removing B moves next to C.
                next = (next == end || end == null) ?
                        null : successor(next);
            }
        }
    }

    public static final class ForwardIterator<K, V> extends BaseIterator<K, V> {
        public ForwardIterator(Node<K, V> next, Node<K, V> end) {
            super(next, end);
        }

        @Override
        public final Node<K, V> predecessor(Node<K, V> current) {
            return current.prev;
        }

        @Override
        public final Node<K, V> successor(Node<K, V> current) {
            return current.next;
        }
    }

    /**
     * Follows prev links instead of next, so a walk that starts at the tail runs backwards.
     */
    public static final class ReverseIterator<K, V> extends BaseIterator<K, V> {
        public ReverseIterator(Node<K, V> next, Node<K, V> end) {
            super(next, end);
        }

        @Override
        public final Node<K, V> predecessor(Node<K, V> current) {
            return current.next;
        }

        @Override
        public final Node<K, V> successor(Node<K, V> current) {
            return current.prev;
        }
    }

    /**
     * Reads the live head and follows next links until none remain, with no fixed end, so nodes
     * appended during the walk are still visited.
     */
    public final class CursorIterator implements Iterator, Listener<K, V> {
        public boolean first = true;
        public Node<K, V> current;

        @Override
        public final boolean hasNext() {
            return (first) ? (head != null) :
                    ((current != null) && (current.next != null));
        }

        @Override
        public final Object next() {
            if (first) {
                first = false;
                current = head;
            } else {
                current = (current != null) ? current.next : null;
            }
            return current;
        }

        @Override
        public final void onNodeRemoved(Node<K, V> node) {
            // Stepping back to the previous node makes the following next() return the removed
            // node's successor; if there is no previous node, first is reset so next() starts
            // again at the new head.
            if (node == current) {
                current = current.prev;
                first = current == null;
            }
        }
    }

    /**
     * Linear scan from head; put and remove both go through this lookup, so a subclass can replace
     * it with a faster one.
     */
    public Node<K, V> findNode(K key) {
        for (Node<K, V> node = head; node != null; node = node.next) {
            if (node.key.equals(key))
                return node;
        }
        return null;
    }

    /**
     * Links a new node at the tail without checking the key, so preventing duplicates is up to the
     * caller, as put does.
     */
    public final Node<K, V> appendNode(K key, V value) {
        Node<K, V> node = new Node<K, V>(key, value);
        ++size;
        if (tail == null) {
            tail = head = node;
        } else {
            tail.next = node;
            node.prev = tail;
            tail = node;
        }
        return node;
    }

    public final CursorIterator createIterator() {
        CursorIterator cursor = new CursorIterator();
        iterators.put(cursor, Boolean.FALSE);
        return cursor;
    }

    /**
     * Returns the existing value and leaves it unchanged when the key is present; otherwise
     * appends and returns null.
     */
    public V put(K key, V value) {
        Node<K, V> node = findNode(key);
        if (node != null)
            return node.getValue();
        appendNode(key, value);
        return null;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof LinkedMap<?, ?>))
            return false;
        LinkedMap<?, ?> l = (LinkedMap<?, ?>) o;
        // Equal only when the sizes match and the entries compare equal pair by pair in list
        // order, so the same entries in a different order are unequal.
        if (size == l.size) {
            Iterator<?> i = iterator();
            Iterator<?> j = l.iterator();
            Object obj1, obj2;
            while (i.hasNext() && j.hasNext()) {
                obj1 = i.next();
                obj2 = j.next();
                if (!(obj1 == null ? obj2 == null : obj1.equals(obj2)))
                    return false;
            }
            return !(i.hasNext() || j.hasNext());
        }
        return false;
    }

    /**
     * Returns null for an absent key and leaves size alone; otherwise the node's own links are
     * cleared after unlinking, so it holds no references into the list.
     */
    public V remove(K key) {
        Node<K, V> node = findNode(key);
        if (node == null)
            return null;

        --size;

        if (!iterators.isEmpty()) {
            for (Map.Entry<Listener<K, V>, Boolean> entry : iterators.entrySet())
                entry.getKey().onNodeRemoved(node);
        }

        if (node.prev != null)
            node.prev.next = node.next;
        else
            head = node.next;

        if (node.next != null)
            node.next.prev = node.prev;
        else
            tail = node.prev;

        node.next = node.prev = null;
        return node.getValue();
    }

    @Override
    public final int hashCode() {
        // A sum of entry hashes, so the result does not depend on order.
        int h = 0;
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext())
            h += i.next().hashCode();
        return h;
    }

    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        ForwardIterator<K, V> forward = new ForwardIterator<K, V>(head, tail);
        iterators.put(forward, Boolean.FALSE);
        return forward;
    }

    @Override
    public final String toString() {
        StringBuilder b = new StringBuilder("[");
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext()) {
            Map.Entry<K, V> e = i.next();
            b.append(e.toString());
            if (i.hasNext())
                b.append(", ");
        }
        return b.append("]").toString();
    }
}
