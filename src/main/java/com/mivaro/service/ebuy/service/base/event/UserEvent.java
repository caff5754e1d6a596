package com.mivaro.service.ebuy.service.base.event;

import com.mivaro.service.ebuy.service.base.SuningEvent;

/**
 * Posted by the user service when the user logs in or out.
 */
public class UserEvent extends SuningEvent {
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_LOGOUT = 2;

    private int eventType;

    public UserEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
