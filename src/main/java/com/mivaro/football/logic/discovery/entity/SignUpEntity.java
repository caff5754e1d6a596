/*
 * Holds one check-in task. It is Serializable so SignUpListAdapter can pass it as an Intent extra,
 * and its signed and signable flags choose the button state.
 */
package com.mivaro.football.logic.discovery.entity;

import com.mivaro.football.entity.BaseEntity;

import java.io.Serializable;

public class SignUpEntity  extends BaseEntity implements Serializable {
    public String id;
    public String startTime;
    public String endTime;
    public String picUrl;
    public String title;
    public String address;
    public int turnout;
    public boolean  signed;
    public boolean  signable;

}
