/*
 * Integer codes: 1/0 for friend or not, and 1/0 for male or female.
 */
package com.mivaro.mobile.im.entity;

public interface IContact {
    public static final int FRIEND = 1;
    public static final int UNFRIEND = 0;
    public static final int MALE = 1;
    public static final int FEMALE = 0;
}
