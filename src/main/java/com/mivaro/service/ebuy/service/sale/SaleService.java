package com.mivaro.service.ebuy.service.sale;

import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.SuningService;

/**
 * Guided sale: holds the trace id of the current guided sale. The live room asks the server for a trace
 * id (sending the one held here, so the server can continue it) and stores the answer here.
 */
public class SaleService implements SuningService {

    private String traceId;

    @Override
    public void onApplicationCreate(SNApplication application) {
    }

    @Override
    public void onApplicationExit(SNApplication application) {
    }

    @Override
    public void onApplicationDestory(SNApplication application) {
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
