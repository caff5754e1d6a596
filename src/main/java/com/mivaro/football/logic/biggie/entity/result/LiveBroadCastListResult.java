/*
 * Reply of the live broadcast list request. It declares its own errorCode, msg and result fields
 * on top of BaseResult. Its data nests a page count, a list of scheduled broadcasts and a list of
 * broadcast videos.
 */
package com.mivaro.football.logic.biggie.entity.result;

import com.android.volley.request.BaseResult;

import java.util.List;

public class LiveBroadCastListResult extends BaseResult {

    public String errorCode;

    public String msg;

    public int result;

    public LiveBroadCastEntity data;

    /**
     * Declared static, as are the two entry types, so each can be created without an enclosing
     * result instance.
     */
    public static class LiveBroadCastEntity {

        /**
         * Total number of pages, used to decide how far LiveBroadCastListParam.page can advance.
         */
        public int pageCount;

        public List<AppointEntity> appointmentList;

        public List<BroadCastEntity> videoList;

        /**
         * One scheduled broadcast: host name and pictures, target and cover URLs, begin time,
         * title, status and label as text, with talentId and id as longs.
         */
        public static class AppointEntity {
            public String custNum;
            public long talentId;
            public String targetUrl;
            public String coverUrl;
            public String headPic;
            public String nickName;
            public String beginTime;
            public long id;
            public String title;
            public String status;
            public String labelName;
        }

        /**
         * One broadcast video entry: record, content, room and talent ids as longs, an imRoomId
         * kept as a string, display text, a replay URL, and integer flags such as onLineFlag and
         * conferenceFlag.
         */
        public static class BroadCastEntity {
            public long recordId;
            public String createDttm;
            public String custNo;
            public String coverUrl;
            public long contentId;
            public long talentId;
            public long tbContentId;
            public int onLineFlag;
            public long roomId;
            public String imRoomId;
            public String title;
            public String description;
            public String nickName;
            public String headPic;
            public int mockCount;
            public String labelName;
            public int conferenceFlag;
            public String replayUrl;
            public int anchorIdentity;
            public String talentTitle;
        }
    }
}
