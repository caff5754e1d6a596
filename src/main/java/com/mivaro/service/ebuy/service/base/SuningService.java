package com.mivaro.service.ebuy.service.base;

import com.mivaro.service.ebuy.SNApplication;

/**
 * A service the application owns. The application calls these in its own lifecycle: create when
 * it starts, exit when the user leaves it, destroy when the process ends.
 */
public interface SuningService {

    void onApplicationCreate(SNApplication application);

    void onApplicationExit(SNApplication application);

    void onApplicationDestory(SNApplication application);
}
