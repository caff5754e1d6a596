/*
 * Response wrapper whose data is a list of lists of DiscoveryEntity. Each entry has id, name,
 * icon, content, an int type, version, desc and a boolean isClicked.
 */
package com.mivaro.football.logic.discovery.entity.request;

import com.android.volley.request.BaseResult;

import java.util.List;

public class DiscoveryPageResult extends BaseResult {
    public List<List<DiscoveryEntity>> data;

    public static class DiscoveryEntity{
        public String id;
        public String name;
        public String icon;
        public String content;
        public int type;
        public String version;
        public String desc;
        public boolean isClicked;
    }
}
