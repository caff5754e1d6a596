/*
 * Thread-safe FIFO that keeps only the newest items: each add appends at the tail, then trims from
 * the head until the size is within capacity.
 */
package com.mivaro.statistics.tools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 定长缓存，超出容量时丢弃最早的一条
 */
public final class BoundedCache<T> {
    private final int capacity;
    private final LinkedList<T> items = new LinkedList<T>();

    public BoundedCache(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void add(T item) {
        items.addLast(item);
        // With capacity 2, adding a, b, c leaves [b, c]; a capacity of 0 or less empties the list
        // after every add.
        while (items.size() > capacity) {
            items.removeFirst();
        }
    }

    public void offer(T item) {
        add(item);
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized void clear() {
        items.clear();
    }

    /**
     * 按加入顺序返回的副本，toString为"[a, b]"的形式
     */
    public synchronized List<T> toList() {
        return new ArrayList<T>(items);
    }
}
