/*
 * Carries no data of its own; it is a SuningEvent subtype that can be passed to
 * EventBusProvider.postEvent.
 */
package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

public class MessageEvent extends SuningEvent {
}
