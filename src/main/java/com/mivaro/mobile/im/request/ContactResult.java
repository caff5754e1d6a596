/*
 * Turns a contact record from the server into a Contact entity. The record's fields are copied one
 * by one, and the one-argument form always records relation 1.
 */
package com.mivaro.mobile.im.request;

import android.text.TextUtils;

import com.mivaro.mobile.im.entity.Contact;

public class ContactResult {
    public String custNum;
    public String nick;
    public String face;
    public String mobile;
    public String signature;
    public String gender;
    /**
     * Remark name the current user gave this contact; it is copied to Contact.setRemarkName.
     */
    public String remarks;//备注名
    public String city;
    public String province;
    public String cityId;
    public String birthday;
    public String bigShotType;
    public RightEntity rightList;

    public static class RightEntity {
        public boolean vip;
        public boolean sendBlog;//允许当前用户发布说说
        public boolean sendLive;
    }

    /**
     * Shortcut for getContact(user, 1), so the contact is stored with relation 1.
     */
    public static Contact getContact(ContactResult user) {
        return getContact(user, 1);
    }

    /**
     * Stores friend as the relation unchanged. Gender is parsed only when non-empty, so "1"
     * becomes 1, while a non-numeric value makes Integer.parseInt throw NumberFormatException. A
     * null user throws NullPointerException on the first field read.
     */
    public static Contact getContact(ContactResult user, int friend) {
        Contact suningContact = new Contact();

        suningContact.setName(user.nick);
        suningContact.setRemarkName(user.remarks);
        suningContact.setMobile(user.mobile);
        suningContact.setRelation(friend);//添加好友信息
        suningContact.setSignature(user.signature);
        suningContact.setId(user.custNum);
        suningContact.setAvatarType(user.face);
        suningContact.setAvatarCode(user.bigShotType);
        if (!TextUtils.isEmpty(user.gender)) {
            suningContact.setGender(Integer.parseInt(user.gender));
        }
        return suningContact;
    }
}
