/*
 * Data holder for one collected news entry: the entry's id, creation date, index and selection
 * flag, with the news item's own details nested in target.
 */
package com.mivaro.football.logic.mine.entity;

import com.mivaro.football.entity.BaseEntity;

public class CollectNewsEntity extends BaseEntity {
    public String createDate;
    public long index;
    public NewsEntity target;
    public String id;
    public boolean isChecked;

    public static class NewsEntity {
        public String title;
        public String img;
        public int total;
        public String newsType;
        public String id;
        public String during;
    }
}
