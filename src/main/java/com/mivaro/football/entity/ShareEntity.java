/*
 * Serializable carrier for the text, icon, title and link of a share.
 */
package com.mivaro.football.entity;

import com.mivaro.football.IM.entity.QrySysMsgListResult;

import java.io.Serializable;

/**
 * Description:分享实体
 */
public class ShareEntity implements Serializable {

    public String content;
    public String icon;
    public String title;
    public String url;

    public ShareEntity() {
    }

    /**
     * Copies the message's description, cover image, title and url into the four share fields.
     */
    public ShareEntity(QrySysMsgListResult.SysMsgResult sysMsgResult) {
        content = sysMsgResult.desc;
        icon = sysMsgResult.coverImg;
        title = sysMsgResult.title;
        url = sysMsgResult.msgUrl;
    }

}
