package com.mivaro.scene;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.renderer.Renderer;

/**
 * Rajawali's scene with the stereo textures of the VR player: a stereo object shows each eye its
 * half of the texture (left-right content: left half to the left eye; up-down content: top half).
 */
public class Scene extends org.rajawali3d.scene.Scene {

    public Scene(Renderer renderer) {
        super(renderer);
    }

    /**
     * Marks the textures of an object that already holds its material: type 1 holds both eyes
     * side by side, type 2 one above the other; 0 is a plain texture.
     */
    public static void setTextureType(Object3D object, int type) {
        if (type == 0 || object.getMaterial() == null) {
            return;
        }
        for (ATexture texture : object.getMaterial().getTextureList()) {
            texture.enableOffset(true);
            texture.setRepeat(type == 1 ? 0.5f : 1f, type == 2 ? 0.5f : 1f);
        }
    }

    /**
     * Called before each eye is drawn. The shader takes (uv + offset) * repeat, so offset 1 moves a
     * halved coordinate onto the second half.
     */
    public void setEyeType(boolean leftEye) {
        float offset = leftEye ? 0f : 1f;
        for (Object3D child : getChildrenCopy()) {
            if (child.getMaterial() == null) {
                continue;
            }
            for (ATexture texture : child.getMaterial().getTextureList()) {
                if (texture.offsetEnabled()) {
                    texture.setOffset(texture.getRepeatU() < 1 ? offset : 0, texture.getRepeatV() < 1 ? offset : 0);
                }
            }
        }
    }
}
