/*
 * Maps a degree count to one of four quarter-turn rotations.
 */
package com.selnorex.image.rotation;

public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270;

    public static Rotation fromDegrees(int degrees) {
        switch(degrees) {
            case 0: {
                return Rotation.NORMAL;
            }
            case 90: {
                return Rotation.ROTATION_90;
            }
            case 180: {
                return Rotation.ROTATION_180;
            }
            case 270: {
                return Rotation.ROTATION_270;
            }
            // A full turn of 360 counts the same as 0.
            case 360: {
                return Rotation.NORMAL;
            }
            // Any other value, such as 45, -90 or 450, throws IllegalStateException instead of
            // being reduced to a known angle.
            default: {
                throw new IllegalStateException(degrees + " is an unknown rotation. Needs to be either 0, 90, 180 or 270!");
            }
        }
    }
}
