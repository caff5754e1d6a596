package com.mivaro.service.ebuy.service.base;

/**
 * Base of the events the services post on the bus of EventBusProvider.
 */
public class SuningEvent {
}
