/*
 * Abstract base for chat message rows: a RelativeLayout that keeps the Context it was built with
 * and makes each subclass fill itself from a message in setContent.
 */
package com.mivaro.mobile.snlive.im.message;

import android.content.Context;
import android.widget.RelativeLayout;

import com.mivaro.mobile.imlib.model.SNMessageContent;

/**
 * 所有的消息View都需要继承自BaseMsgView
 *
 */
public abstract class BaseMsgView extends RelativeLayout {

    protected Context mContext;

    public BaseMsgView(Context context) {
        super(context);
        mContext = context;
    }

    public abstract void setContent(SNMessageContent msgContent,
                                    boolean needShowBackground);

}
