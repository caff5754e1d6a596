package com.mivaro.service.ebuy.service.base.event;

/**
 * Marks an object that registers with EventBusProvider; it receives events through its
 * onEvent methods.
 */
public interface EventBusSubscriber {
}
