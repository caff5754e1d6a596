package com.mivaro.mobile;

public class BuildConfig {
    public static final String TAG = "IM";
}
