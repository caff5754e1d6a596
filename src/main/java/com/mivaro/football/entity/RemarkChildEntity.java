/*
 * Holds one comment's text, creation date, id and author, and packs them into a Parcel.
 * writeToParcel and the private Parcel constructor must list the fields in the same order. The
 * author is nested as its own Parcelable, and CREATOR is the route by which the platform reaches
 * the private constructor.
 */
package com.mivaro.football.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.football.logic.mine.entity.UserBaseInfo;

public class RemarkChildEntity extends BaseEntity implements Parcelable {

    public String content;
    public String createDate;
    public String id;
    public UserBaseInfo userInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(createDate);
        dest.writeString(id);
        dest.writeParcelable(userInfo, flags);
    }

    public RemarkChildEntity() {
    }

    private RemarkChildEntity(Parcel in) {
        content = in.readString();
        createDate = in.readString();
        id = in.readString();
        // Passing the author type's class loader lets the platform find that nested type when
        // unpacking.
        userInfo = in.readParcelable(UserBaseInfo.class.getClassLoader());
    }

    public static final Creator<RemarkChildEntity> CREATOR = new Creator<RemarkChildEntity>() {
        @Override
        public RemarkChildEntity createFromParcel(Parcel in) {
            return new RemarkChildEntity(in);
        }

        @Override
        public RemarkChildEntity[] newArray(int size) {
            return new RemarkChildEntity[size];
        }
    };
}
