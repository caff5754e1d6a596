/*
 * Reply shape for the collected-matches request: a list of entries, each holding its own id,
 * creation date, index and checked flag plus a nested match with field, date, id, name, status,
 * teams and ticket.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.request.BaseResult;
import com.mivaro.football.match.entity.Team;

import java.util.List;

public class CollectMatchResult extends BaseResult {
    public List<CollectMatchEntity> data;

    public static class CollectMatchEntity {

        public String createDate;
        public String id;
        public long index;
        /**
         * isChecked is plain data in these classes; nothing shown here sets or reads it.
         */
        public boolean isChecked;
        public MatchBean target;

        public static class MatchBean {
            /**
             * 球场
             */
            public String field;

            public String matchDate;

            /**
             * 赛事id
             */
            public String matchId;

            public String name;

            /**
             * 比赛状态
             */
            public String status;

            public List<Team> teamList;

            public String ticket;
        }
    }

}
