/*
 * Holds the parsed detail of a video article: descriptive text, counters kept as Strings, the
 * playback URL, remarks, related videos and share data.
 */
package com.mivaro.football.logic.home.entity.result;

import com.android.volley.request.BaseResult;
import com.mivaro.football.entity.RemarkEntity;
import com.mivaro.football.entity.ShareEntity;
import com.mivaro.football.logic.home.entity.RelatedVideoEntity;

import java.util.List;

public class InfoVideoDetailResult extends BaseResult {

    public InfoVideoDetailData data;

    public static class InfoVideoDetailData {
        public String title;
        public String collectId;
        public String isCollect;
        public String from;
        public String remarkTimes;
        public String resourceId;
        /**
         * Like remarkTimes, this count is text and must be parsed before any arithmetic.
         */
        public String reviewTimes;
        public String publishDate;
        public String describe;
        public String highDefinitionUrl;
        public List<RemarkEntity> remarkList;
        /**
         * Related videos, each a RelatedVideoEntity.
         */
        public List<RelatedVideoEntity> refVideo;
        public ShareEntity share;
    }
}
