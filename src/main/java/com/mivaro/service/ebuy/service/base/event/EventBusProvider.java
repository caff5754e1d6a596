/*
 * Static facade over greenrobot EventBus's default instance: each method fetches
 * EventBus.getDefault() and forwards to it, so every caller shares one process-wide bus. Plain
 * events go out through postEvent to registered subscribers. Sticky events are kept by type after
 * postSticky, handed to subscribers that join through registerSticky, and stay until they are
 * removed.
 */
package com.mivaro.service.ebuy.service.base.event;

import de.greenrobot.event.EventBus;
import com.mivaro.service.ebuy.service.base.SuningEvent;

public class EventBusProvider {
    private static EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /**
     * Registration requires an EventBusSubscriber, while unregister accepts any Object.
     */
    public static void register(EventBusSubscriber subscriber) {
        getEventBus().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        getEventBus().unregister(subscriber);
    }

    public static void postEvent(SuningEvent event) {
        getEventBus().post(event);
    }

    public static boolean isRegistered(EventBusSubscriber subscriber) {
        return getEventBus().isRegistered(subscriber);
    }

    public static void registerSticky(Object subscriber) {
        getEventBus().registerSticky(subscriber);
    }

    public static void registerSticky(Object subscriber, int priority) {
        getEventBus().registerSticky(subscriber, priority);
    }

    /**
     * The bus checks the type with Class.cast, so a stored sticky event that is not a T throws
     * ClassCastException here.
     */
    public static <T> T removeStickyEvent(Class<T> eventType) {
        return getEventBus().removeStickyEvent(eventType);
    }

    public static boolean removeStickyEvent(Object event) {
        return getEventBus().removeStickyEvent(event);
    }

    public static void removeAllStickyEvents() {
        getEventBus().removeAllStickyEvents();
    }

    /**
     * The bus keeps only the latest sticky event of each class, so this replaces any earlier one
     * of the same type.
     */
    public static void postSticky(Object event) {
        getEventBus().postSticky(event);
    }

    public static <T> T getStickyEvent(Class<T> eventType) {
        return getEventBus().getStickyEvent(eventType);
    }
}
