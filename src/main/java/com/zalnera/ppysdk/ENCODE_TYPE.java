package com.zalnera.ppysdk;

/**
 * Video encoder of a push stream.
 */
public enum ENCODE_TYPE {
    SOFTWARE
}
