/*
 * Reply for the paged announcement list. Here data wraps the page, and data.list holds
 * SysMsgResult items whose own index becomes the next cursor. A SysMsgResult can also be built
 * from a pushed NotifyMsgResult.
 */
package com.mivaro.football.IM.entity;

import com.android.volley.request.BaseResult;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.mobile.im.beep.msgbody.NotifyMsgResult;

import java.util.List;

public class QrySysMsgListResult extends BaseResult {
    public SysMsgListResult data;

    public static class SysMsgListResult{
        public int  index;
        public int count;
        public List<SysMsgResult> list;
    }

    public static class SysMsgResult{
        public String id;
        public String title;
        public String coverImg;
        public String desc;
        public String msgUrl;
        public String shareConfig;
        public String sendDate;
        public String type;
        public int index;

        public SysMsgResult(){}

        /**
         * Copies a pushed notify message into list form. The cover goes through
         * CommUtil.getPicUrl2 with "710" and "280", content becomes desc, and shareConfig,
         * sendDate, type and index stay unset.
         */
        public SysMsgResult(NotifyMsgResult systemMsg) {
            this.coverImg = CommUtil.getPicUrl2(systemMsg.cover, "710", "280");
            this.title = systemMsg.title;
            this.desc = systemMsg.content;
            this.msgUrl = systemMsg.url;
            this.id = systemMsg.id;
        }
    }
}
