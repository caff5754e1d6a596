/*
 * Holds the parsed detail of a plain news article: text fields, collection state, the remark list
 * and the share data.
 */
package com.mivaro.football.logic.home.entity.result;

import com.android.volley.request.BaseResult;
import com.mivaro.football.entity.RemarkEntity;
import com.mivaro.football.entity.ShareEntity;

import java.util.List;

public class InfoNormalDetailResult extends BaseResult {

    public InfoNormalDetailData data;

    public static class InfoNormalDetailData {
        public String title;
        public String author;
        public String publishDate;
        public String content;
        public String collectId;
        /**
         * The collection flag is kept as a String, not a boolean, so callers compare text.
         */
        public String isCollect;
        public String from;
        public String remarkTimes;
        public List<RemarkEntity> remarkList;
        public ShareEntity share;
    }
}
