/*
 * Stores one long sequence per user in a private SharedPreferences file, and returns
 * SEQUENCE_INIT_VALUE until a value has been stored for that user.
 */
package com.mivaro.mobile.push.sync;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用SharedPreferences保存每个用户的同步序列
 */
public class SPSequenceContainer implements SequenceMananger.SequenceContainer {

    private static final String FILE_NAME = "push_sequence";

    private SharedPreferences mPreferences;

    private String mKey;

    public SPSequenceContainer(Context context, String userName) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The user name is part of the key, so users get separate entries in one file; a null name
        // yields the key sequence_null.
        mKey = "sequence_" + userName;
    }

    @Override
    public long getSequence() {
        return mPreferences.getLong(mKey, SEQUENCE_INIT_VALUE);
    }

    @Override
    public void set(long sequence) {
        // commit writes synchronously and returns only after the value is stored.
        mPreferences.edit().putLong(mKey, sequence).commit();
    }
}
