/*
 * Profile of one user that can travel in a Parcel and be converted to and from the IM Contact
 * type. writeToParcel and the Parcel constructor handle the same fields in the same order, with
 * the rights nested as a RightEntity. getContact and the Contact constructor map fields between
 * the two types, and biggieToUser builds a profile from a BiggieEntity with its rights always
 * present.
 */
package com.mivaro.football.logic.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.football.entity.BaseEntity;
import com.mivaro.football.logic.biggie.entity.BiggieEntity;
import com.mivaro.mobile.im.entity.Contact;

public class UserBaseInfo extends BaseEntity implements Parcelable {


    /**
     * getContact stores the vip flag in the Contact's email field: vip true gives "0", false gives
     * "1".
     */
    public static final String NO_VIP_FLAG = "1";
    public static final String VIP_FLAG = "0";

    public static final Creator<UserBaseInfo> CREATOR = new Creator<UserBaseInfo>() {
        @Override
        public UserBaseInfo createFromParcel(Parcel in) {
            return new UserBaseInfo(in);
        }

        @Override
        public UserBaseInfo[] newArray(int size) {
            return new UserBaseInfo[size];
        }
    };
    public String bigShotType;
    public String birthday;
    /**
     * Starts as "" only for the no-argument and Contact constructors; the Parcel constructor
     * overwrites it with whatever was written, null included.
     */
    public String city = "";
    public String cityId;
    public String custNum;
    public String face;
    public String gender;
    public String mobile;
    public String nick;
    public String province;
    public String remarks;
    public RightEntity rightList;
    public String signature;
    public String bigShotFace;
    public String bigShotName;

    public UserBaseInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later field.
     */
    protected UserBaseInfo(Parcel in) {
        bigShotType = in.readString();
        birthday = in.readString();
        city = in.readString();
        cityId = in.readString();
        custNum = in.readString();
        face = in.readString();
        gender = in.readString();
        mobile = in.readString();
        nick = in.readString();
        province = in.readString();
        remarks = in.readString();
        rightList = in.readParcelable(RightEntity.class.getClassLoader());
        signature = in.readString();
        bigShotFace = in.readString();
        bigShotName = in.readString();
    }

    /**
     * Copies name, remark, mobile, signature and id; face takes the avatar type and bigShotType
     * the avatar code. Gender becomes the text of the int, so -1 becomes "-1" and parses back in
     * getContact. Other fields keep their defaults.
     */
    public UserBaseInfo(Contact m) {
        this.nick = m.getName();
        this.remarks = m.getRemarkName();
        this.mobile = m.getMobile();
        this.signature = m.getSignature();
        this.custNum = m.getId();
        this.face = m.getAvatarType();
        this.bigShotType = m.getAvatarCode();
        this.gender = String.valueOf(m.getGender());
    }

    public static Contact getContact(UserBaseInfo userInfo) {
        // Uses relation 1.
        return getContact(userInfo, 1);
    }

    /**
     * userInfo must be non-null. The email field is set only when rightList is non-null. Gender
     * "2" becomes 2, and a null or empty gender becomes -1. Non-numeric text makes parseInt throw
     * NumberFormatException.
     */
    public static Contact getContact(UserBaseInfo userInfo, int relation) {
        Contact contact = new Contact();
        contact.setName(userInfo.nick);
        contact.setRemarkName(userInfo.remarks);
        contact.setMobile(userInfo.mobile);
        contact.setRelation(relation);
        contact.setSignature(userInfo.signature);
        contact.setId(userInfo.custNum);
        contact.setAvatarType(userInfo.face);
        contact.setAvatarCode(userInfo.bigShotType);
        if (userInfo.rightList != null) {
            contact.setEmail(userInfo.rightList.vip ? VIP_FLAG : NO_VIP_FLAG);
        }
        if (!TextUtils.isEmpty(userInfo.gender)) {
            contact.setGender(Integer.parseInt(userInfo.gender));
        } else {
            contact.setGender(-1);
        }
        return contact;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bigShotType);
        dest.writeString(birthday);
        dest.writeString(city);
        dest.writeString(cityId);
        dest.writeString(custNum);
        dest.writeString(face);
        dest.writeString(gender);
        dest.writeString(mobile);
        dest.writeString(nick);
        dest.writeString(province);
        dest.writeString(remarks);
        dest.writeParcelable(rightList, flags);
        dest.writeString(signature);
        dest.writeString(bigShotFace);
        dest.writeString(bigShotName);
    }

    /**
     * Always sets bigShotType to "1" and copies nick and face into both the plain and bigShot
     * fields. rightList is always created, so vip is true only when isVIP equals "1"; a null isVIP
     * or "0" leaves it false.
     */
    public static UserBaseInfo biggieToUser(BiggieEntity biggieEntity) {
        UserBaseInfo userInfo = new UserBaseInfo();
        userInfo.bigShotType = "1";
        userInfo.nick = biggieEntity.nick;
        userInfo.face = biggieEntity.face;
        userInfo.bigShotName = biggieEntity.nick;
        userInfo.bigShotFace = biggieEntity.face;
        userInfo.custNum = biggieEntity.custNo;
        userInfo.signature = biggieEntity.desc;
        userInfo.rightList = new RightEntity();
        if (biggieEntity.isVIP != null) {
            userInfo.rightList.vip = biggieEntity.isVIP.equals("1");
        }
        return userInfo;
    }
}
