/*
 * Holds three boolean rights flags and makes them Parcelable so they can travel inside a Parcel,
 * as UserBaseInfo does with its rightList. writeToParcel stores each flag as one byte and the
 * protected Parcel constructor reads them back, with CREATOR building instances from a Parcel.
 */
package com.mivaro.football.logic.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.football.entity.BaseEntity;

public class RightEntity extends BaseEntity implements Parcelable {

    public boolean vip;
    public boolean sendBlog;
    public boolean sendLive;

    public RightEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as a byte of 1 or 0; the Parcel constructor must read them in this
        // same order.
        dest.writeByte(this.vip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sendBlog ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sendLive ? (byte) 1 : (byte) 0);
    }

    protected RightEntity(Parcel in) {
        // Any nonzero byte reads back as true.
        this.vip = in.readByte() != 0;
        this.sendBlog = in.readByte() != 0;
        this.sendLive = in.readByte() != 0;
    }

    public static final Creator<RightEntity> CREATOR = new Creator<RightEntity>() {
        @Override
        public RightEntity createFromParcel(Parcel source) {
            return new RightEntity(source);
        }

        @Override
        public RightEntity[] newArray(int size) {
            return new RightEntity[size];
        }
    };
}
