/*
 * Empty marker type shared by DeleteObject, ReplaceObject and UpdateObject.
 */
package com.mivaro.mobile.im.database.entity;

public interface IDbOperator {
    
    
}
