package com.selnorex.image.rotation;

/**
 * Maps a rotation given in degrees to a constant. 360 also maps to NORMAL as a full turn. Any
 * other value, such as -90 or 45, throws IllegalStateException.
 */
public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270;

    public static Rotation fromDegrees(int degrees) {
        Rotation rotation;
        switch(degrees) {
            case 0: {
                rotation = Rotation.NORMAL;
                return rotation;
            }
            case 90: {
                rotation = Rotation.ROTATION_90;
                return rotation;
            }
            case 180: {
                rotation = Rotation.ROTATION_180;
                return rotation;
            }
            case 270: {
                rotation = Rotation.ROTATION_270;
                return rotation;
            }
            case 360: {
                rotation = Rotation.NORMAL;
                return rotation;
            }
            default: {
                throw new IllegalStateException(degrees + " is an unknown rotation. Needs to be either 0, 90, 180 or 270!");
            }
        }
    }
}
