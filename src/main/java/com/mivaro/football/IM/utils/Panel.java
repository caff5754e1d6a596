/*
 * Pairs an int id with a name. The no-argument constructor leaves id at 0 and name null.
 */
package com.mivaro.football.IM.utils;

/**
 * 表情,更多面板对应的按钮id和标识
 */
public class Panel {

    public Panel() {

    }

    public Panel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int id;
    public String name;
}
