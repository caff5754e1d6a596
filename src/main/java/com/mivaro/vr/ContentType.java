/*
 * Defines integer codes for content kinds: video variants by 180, 360 or flat view and by mono,
 * left-right or up-down layout, plus two bitmap kinds. DEFAULT resolves to VIDEO_2D360, value 1.
 */
package com.mivaro.vr;

public interface ContentType {
    public static final int VIDEO_2D180 = 0;
    public static final int VIDEO_2D360 = 1;
    public static final int VIDEO_3D180_LEFT_RIGHT = 2;
    public static final int VIDEO_3D180_UP_DOWN = 3;
    public static final int VIDEO_3D360_LEFT_RIGHT = 4;
    public static final int VIDEO_3D360_UP_DOWN = 5;
    public static final int VIDEO_NOMAL = 6;
    public static final int VIDEO_3DNOMAL_LEFT_RIGHT = 7;
    public static final int VIDEO_3DNOMAL_UP_DOWN = 8;
    
    public static final int BITMAP = 9;
    public static final int BITMAP_PLANAR = 10;
    
    public static final int DEFAULT = VIDEO_2D360;//默认是2D 360度
}
