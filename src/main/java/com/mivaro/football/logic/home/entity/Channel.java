/*
 * League channel entity that can travel in Intents and Bundles through Parcelable. The Parcel
 * constructor must read id, name, icon and type in exactly the order writeToParcel writes them;
 * adding a field means updating both at the same position.
 */
package com.mivaro.football.logic.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.football.entity.BaseEntity;

/**
 * 联赛频道（首页channelList）
 */
public class Channel extends BaseEntity implements Parcelable {

    /**
     * 联赛类型：数据页显示积分榜，其他类型按杯赛显示
     */
    public static final String MATCH_CHINA = "0";

    public String id;
    public String name;
    public String icon;
    /**
     * Compared with MATCH_CHINA to decide how the channel's data is shown.
     */
    public String type;

    public Channel() {
    }

    protected Channel(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single instances and arrays.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
