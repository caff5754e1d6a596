/*
 * Extends a comment with praise and report flags, a praise count, an index value and the parent
 * comment it replies to. It replaces the parent's Parcel handling with its own order: the two
 * flags first as bytes, then the praise count and the inherited text fields, then author and
 * parent as nested Parcelables. The private constructor reads them in exactly that order, so any
 * added field must go into both methods at the same spot.
 */
package com.mivaro.football.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.football.logic.mine.entity.UserBaseInfo;

public class RemarkEntity extends RemarkChildEntity implements Parcelable {

    public boolean praise;
    public boolean report;
    public String praiseTotal;
    public RemarkChildEntity parent;
    public long index;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are stored as bytes, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte((byte) (praise ? 1 : 0));
        dest.writeByte((byte) (report ? 1 : 0));
        dest.writeString(praiseTotal);
        dest.writeString(content);
        dest.writeString(createDate);
        dest.writeString(id);
        dest.writeParcelable(userInfo, flags);
        dest.writeParcelable(parent, flags);
    }

    public RemarkEntity() {
    }

    private RemarkEntity(Parcel in) {
        praise = in.readByte() != 0;
        report = in.readByte() != 0;
        praiseTotal = in.readString();
        content = in.readString();
        createDate = in.readString();
        id = in.readString();
        userInfo = in.readParcelable(UserBaseInfo.class.getClassLoader());
        // The parent is rebuilt as a plain child comment, without the praise and report data.
        parent = in.readParcelable(RemarkChildEntity.class.getClassLoader());
    }

    public static final Creator<RemarkEntity> CREATOR = new Creator<RemarkEntity>() {
        @Override
        public RemarkEntity createFromParcel(Parcel in) {
            return new RemarkEntity(in);
        }

        @Override
        public RemarkEntity[] newArray(int size) {
            return new RemarkEntity[size];
        }
    };
}
