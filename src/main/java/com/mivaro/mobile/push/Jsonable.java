/*
 * Contract for objects that render themselves as json text.
 */
package com.mivaro.mobile.push;

/**
 * 可转为json文本的对象（包、包头、包体）
 */
public interface Jsonable {

    String toJsonString();
}
