/*
 * Keeps LinkedMap's insertion-ordered list and adds a HashMap from key to node, so lookups,
 * contains and the search inside remove take constant expected time instead of scanning the list.
 */
package app.collections;

import java.util.HashMap;

/**
 * ==============================================================================
 * Description: 继承自LinkedMap，增加了对与数据的搜索功能(HashMap)
 * ==============================================================================
 */
public final class IndexedLinkedMap<K, V> extends LinkedMap<K, V> {
    public HashMap<K, Node<K, V>> index = new HashMap<>();
    @Override
    public final V put(K key, V value) {
        Node<K, V> node = findNode(key);
        if (node != null)
            return node.getValue();
        index.put(key, appendNode(key, value));
        return null;
    }
    @Override
    public final V remove(K key) {
        // The parent's remove finds the node through the overridden findNode, so the index entry
        // must still exist here and is dropped only afterwards.
        V entry = super.remove(key);
        index.remove(key);
        return entry;
    }
    @Override
    public final Node<K, V> findNode(K key) {
        return index.get(key);
    }
    public final boolean contains(K key) {
        return index.containsKey(key);
    }
}
