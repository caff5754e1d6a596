/*
 * Holds the parsed detail of a picture-gallery article: title, source, collection state, its
 * images, remarks and share data.
 */
package com.mivaro.football.logic.home.entity.result;

import com.android.volley.request.BaseResult;
import com.mivaro.football.entity.RemarkEntity;
import com.mivaro.football.entity.ShareEntity;
import com.mivaro.football.logic.home.entity.PictDetailEntity;

import java.util.List;

public class InfoPictDetailResult extends BaseResult {

    public InfoPictDetailData data;

    public static class InfoPictDetailData {
        public String title;
        public String collectId;
        public String isCollect;
        public String publishDate;
        public String from;
        public String remarkTimes;
        /**
         * The gallery images, in list order, each as a PictDetailEntity.
         */
        public List<PictDetailEntity> imgList;
        public List<RemarkEntity> remarkList;
        public ShareEntity share;
    }
}
