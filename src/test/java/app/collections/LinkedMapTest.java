/*
 * Tests LinkedMap and IndexedLinkedMap side by side. Both keep insertion order. put on an existing
 * key returns the old value and changes neither the value nor the position. Iterators that are
 * live during removals must skip the removed nodes. equals and hashCode compare the entries in
 * order across both classes.
 */
package app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LinkedMapTest {

    /**
     * Drains an iterator into key strings. Each element is cast to Map.Entry because
     * CursorIterator's elements are not typed as entries.
     */
    private static List<String> keys(Iterator<?> it) {
        List<String> out = new ArrayList<>();
        while (it.hasNext()) {
            out.add(String.valueOf(((Map.Entry<?, ?>) it.next()).getKey()));
        }
        return out;
    }

    /**
     * The value is each key's position, so fill(map, "c", "a", "b") gives c=0, a=1, b=2.
     */
    private static <M extends LinkedMap<String, Integer>> M fill(M map, String... keys) {
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], i);
        }
        return map;
    }

    @Test
    public void keepsInsertionOrderAndFirstValue() {
        for (LinkedMap<String, Integer> map : List.of(new LinkedMap<String, Integer>(), new IndexedLinkedMap<String, Integer>())) {
            fill(map, "c", "a", "b");
            // "a" already maps to 1, so put returns 1 and the 9 is dropped, as the findNode check
            // below confirms.
            assertEquals(Integer.valueOf(1), map.put("a", 9));
            assertNull(map.put("d", 3));
            assertEquals(List.of("c", "a", "b", "d"), keys(map.iterator()));
            assertEquals(Integer.valueOf(1), map.findNode("a").getValue());
            assertEquals(4, map.size);
            assertEquals("[c=0, a=1, b=2, d=3]", map.toString());
        }
    }

    @Test
    public void removalWhileIteratingMovesIteratorsOn() {
        IndexedLinkedMap<String, Integer> map = fill(new IndexedLinkedMap<>(), "a", "b", "c", "d");
        Iterator<Map.Entry<String, Integer>> forward = map.iterator();
        LinkedMap<String, Integer>.CursorIterator cursor = map.createIterator();
        assertEquals("a", forward.next().getKey());
        assertEquals("a", ((Map.Entry<?, ?>) cursor.next()).getKey());
        // "b" and then "a" are removed while the forward iterator sits on "a", which is the head.
        // The iterator still moves on to "c" and "d".
        assertEquals(Integer.valueOf(1), map.remove("b"));
        assertEquals(Integer.valueOf(0), map.remove("a"));
        assertFalse(map.contains("a"));
        assertEquals(List.of("c", "d"), keys(forward));
        // the cursor stood on the removed head: it starts again at the new head
        assertEquals(List.of("c", "d"), keys(cursor));
        assertEquals(Integer.valueOf(3), map.remove("d"));
        // After "a", "b" and "d" are gone, only "c" is left, so head and tail are the same node.
        assertEquals(map.tail, map.head);
        assertNull(map.remove("x"));
        assertEquals(1, map.size);
    }

    @Test
    public void removingTheLastNodeEndsAForwardIterator() {
        LinkedMap<String, Integer> map = fill(new LinkedMap<>(), "a", "b");
        Iterator<Map.Entry<String, Integer>> forward = map.iterator();
        forward.next();
        map.remove("b");
        assertFalse(forward.hasNext());
        // Removing the tail must clear the new tail's next link, otherwise iteration would reach
        // the removed node.
        assertNull(map.tail.next);
    }

    @Test
    public void equalsComparesEntriesInOrder() {
        LinkedMap<String, Integer> plain = fill(new LinkedMap<>(), "a", "b");
        IndexedLinkedMap<String, Integer> indexed = fill(new IndexedLinkedMap<>(), "a", "b");
        assertTrue(plain.equals(indexed));
        assertEquals(plain.hashCode(), indexed.hashCode());
        // The same entries in a different order must not be equal.
        assertNotEquals(plain, fill(new LinkedMap<>(), "b", "a"));
        assertNotEquals(plain, fill(new LinkedMap<>(), "a"));
        indexed.remove("b");
        indexed.put("b", 5);
        // Removing "b" and putting it back keeps the key order a, b, but its value is now 5
        // instead of 1, so the maps differ.
        assertNotEquals(plain, indexed);
    }
}
