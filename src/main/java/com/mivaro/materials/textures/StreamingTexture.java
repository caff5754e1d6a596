package com.mivaro.materials.textures;

import android.view.Surface;

import com.mivaro.vr.IVideoPlayer;

/**
 * Rajawali's streaming (video) texture fed by a VR player: the player draws into the texture's
 * surface once the texture is added to GL.
 */
public class StreamingTexture extends org.rajawali3d.materials.textures.StreamingTexture {

    public StreamingTexture(String textureName, final IVideoPlayer player) {
        super(textureName, new ISurfaceListener() {
            @Override
            public void setSurface(Surface surface) {
                player.setSurfaceContent(surface);
            }
        });
    }
}
