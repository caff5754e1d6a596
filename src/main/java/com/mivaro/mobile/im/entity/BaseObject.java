/*
 * Serializable root class that GroupMember and Session extend; it adds no state.
 */
package com.mivaro.mobile.im.entity;

import java.io.Serializable;

public class BaseObject implements Serializable{

    private static final long serialVersionUID = 1L;

}
