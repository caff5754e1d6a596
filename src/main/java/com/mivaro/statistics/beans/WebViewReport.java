/*
 * Bundles one page timing, any number of resource timings and an optional AJAX list into a single
 * report string. Each segment is a type tag, then "#!#", then the record's own '|' line, and
 * segments are joined with "$^$". getEntryCount counts the page timing as one entry and adds the
 * sizes of both lists.
 */
package com.mivaro.statistics.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView RUM数据容器
 */
public final class WebViewReport {

    private PageRecord pageTiming;
    private List<ResourceRecord> resourceTimings;
    private List<AjaxRecord> ajaxRecords;

    public final void setPageTiming(PageRecord pageTiming) {
        this.pageTiming = pageTiming;
    }

    /**
     * Appends to a list created on first use, so repeated calls accumulate; setAjaxRecords instead
     * replaces its list.
     */
    public final void addResourceTimings(List<ResourceRecord> resources) {
        if (this.resourceTimings == null) {
            this.resourceTimings = new ArrayList<ResourceRecord>();
        }
        this.resourceTimings.addAll(resources);
    }

    public final void setAjaxRecords(List<AjaxRecord> ajaxRecords) {
        this.ajaxRecords = ajaxRecords;
    }

    public final int getEntryCount() {
        int count = 0;
        if (this.pageTiming != null) count++;
        if (this.resourceTimings != null) count += this.resourceTimings.size();
        if (this.ajaxRecords != null) count += this.ajaxRecords.size();
        return count;
    }

    @Override
    public final String toString() {

        StringBuffer sb = new StringBuffer(100);

        // The page timing segment comes first with no leading separator. It must be set before
        // toString runs, because it is dereferenced without a check.
        sb.append("wv_pageTiming_data#!#").append(pageTiming.toString());

        int size = 0;

        if (resourceTimings != null && resourceTimings.size() > 0) {
            size = resourceTimings.size();
            for (int i = 0; i < size; i++) {
                sb.append("$^$").append("wv_resTiming_data#!#").append(resourceTimings.get(i).toString());
            }
        }
        if (ajaxRecords != null && ajaxRecords.size() > 0) {
            size = ajaxRecords.size();
            for (int i = 0; i < size; i++) {
                sb.append("$^$").append("wv_ajax_data#!#").
                        append(ajaxRecords.get(i).toString());
            }
        }

        return sb.toString();
    }

}
