/*
 * Carries one contact's profile and friendship state, and moves it between Android components as a
 * Parcelable. It can be built empty and filled by setters, built from a card message, or rebuilt
 * from a Parcel. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order: eleven strings, then gender and relation as ints, then letter.
 */
package com.mivaro.mobile.im.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.im.beep.msgbody.CardMsg;

/**
 * 联系人。relation取IContact的FRIEND/UNFRIEND，gender取MALE/FEMALE；email字段存VIP标识。
 * 名片消息的内容即为本对象的json
 */
public class Contact extends BaseObject implements IContact, Parcelable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String remarkName;
    private String mobile;
    private String type;
    private String signature;
    private String avatarType;
    private String avatarCode;
    /**
     * Has a getter but no setter, so it is only ever set by the Parcel constructor.
     */
    private String source;
    private String email;
    private String resume;
    /**
     * Stays 0 when unset, or when a card's sex value is empty or not all digits.
     */
    private int gender;
    private int relation;

    /** 联系人列表中的索引字母 */
    public String letter;

    public Contact() {
    }

    /**
     * 由名片消息构造
     */
    public Contact(CardMsg card) {
        // Only id, name, signature, avatarType and gender come from the card; remarkName, mobile,
        // relation and the other fields keep their defaults.
        id = card.getUserid();
        name = card.getUsername();
        signature = card.getUsersign();
        avatarType = card.getUserimage();
        // isEmpty runs first so isDigitsOnly is never asked about an empty value; isDigitsOnly
        // rejects signs, so "1" gives gender 1 while "-1" or "m" leaves it 0.
        if (!TextUtils.isEmpty(card.getUsersex()) && TextUtils.isDigitsOnly(card.getUsersex())) {
            gender = Integer.parseInt(card.getUsersex());
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field has to be added at the same
     * position in both, or every later value is read into the wrong field.
     */
    protected Contact(Parcel in) {
        id = in.readString();
        name = in.readString();
        remarkName = in.readString();
        mobile = in.readString();
        type = in.readString();
        signature = in.readString();
        avatarType = in.readString();
        avatarCode = in.readString();
        source = in.readString();
        email = in.readString();
        resume = in.readString();
        gender = in.readInt();
        relation = in.readInt();
        letter = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString carry null through the parcel as null, so unset fields come
        // back unset.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(remarkName);
        dest.writeString(mobile);
        dest.writeString(type);
        dest.writeString(signature);
        dest.writeString(avatarType);
        dest.writeString(avatarCode);
        dest.writeString(source);
        dest.writeString(email);
        dest.writeString(resume);
        dest.writeInt(gender);
        dest.writeInt(relation);
        dest.writeString(letter);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild Contact objects and arrays from a
     * Parcel.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAvatarType() {
        return avatarType;
    }

    public void setAvatarType(String avatarType) {
        this.avatarType = avatarType;
    }

    public String getAvatarCode() {
        return avatarCode;
    }

    public void setAvatarCode(String avatarCode) {
        this.avatarCode = avatarCode;
    }

    public String getSource() {
        return source;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
