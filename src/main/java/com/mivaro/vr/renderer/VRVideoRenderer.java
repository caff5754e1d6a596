/*
 * Plays a video or shows an image on 3D geometry in a Rajawali scene, and picks that geometry from
 * the content type given at construction. initScene gets a player, either from an external
 * IVideoPlayerController or from a locally built MediaPlayer, and wraps it in a streaming texture
 * and material. videoMode builds the theatre, 180 or 360 surface with its toolbar, and then
 * playback resumes. Each frame, onRender refreshes the texture and drives toolbar and focus-point
 * logic. setVideopath, setTheaterBg and playPauseEnabled are read while the scene is built, so
 * they must be called before initScene to take effect.
 */
package com.mivaro.vr.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import com.mivaro.materials.textures.StreamingTexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.vector.Vector3;
import com.mivaro.primitives.Dome;
import com.mivaro.primitives.HemiSphere;
import com.mivaro.primitives.Plane;
import com.mivaro.primitives.Sphere;
import com.mivaro.primitives.toolbar.BasicView;
import com.mivaro.primitives.toolbar.TheatreToolbarWindow;
import com.mivaro.primitives.toolbar.VRToolbarWindow;
import com.mivaro.vr.ContentType;
import com.mivaro.vr.IVideoPlayer;
import com.mivaro.vr.SNMediaPlayer;
import com.mivaro.vr.control.AudioControl;
import com.mivaro.vr.control.ScreenBrightnessControl;
import com.mivaro.vr.control.VideoControl;

import java.io.File;
import java.util.List;

public class VRVideoRenderer extends VRRenderer {

    private static final String TAG = "VRVideoRenderer";

    /**
     * External owner of playback. When one is set, every play, pause and stop call is delegated to
     * it and no local MediaPlayer is created.
     */
    public interface IVideoPlayerController {

        /**
         * Called only from initScene, and only when a video path has been set.
         */
        IVideoPlayer initPlayer(String videoPath);

        void resumePlayer();

        void pausePlayer();

        void stopPlayer();

        long getDuration();

        long getCurrentPosition();
    }

    private Context mContext;
    private IVideoPlayerController mController;
    /**
     * Source of frames for the streaming texture, whether the controller or the local
     * SNMediaPlayer returned it.
     */
    private IVideoPlayer mVideoPlayer;
    /**
     * Used as the theatre background in theatre mode and as the video surface in 360 mode.
     * toolbarWindowRender checks it before the hemisphere.
     */
    private Sphere mSphere;
    private Plane mPlane;
    private HemiSphere mHemiSphere;
    private String videopath;
    private Bitmap mTheaterBg;
    private StreamingTexture mVideoTexture;
    private Material mVideoMaterial;

    // media player
    private MediaPlayer mMediaPlayer;

    // video
    private VideoControl mVideoControl;
    private ScreenBrightnessControl mScreenBrightnessControl;
    private AudioControl mAudioControl;

    // vr toolbar
    private VRToolbarWindow vrToolbarWindow;
    /**
     * Read only when a VRToolbarWindow is constructed, so changing it after initScene has no
     * effect on the existing toolbar.
     */
    private boolean playPauseEnabled;

    // theatre toolbar
    private TheatreToolbarWindow theatreToolbarWindow;

    /**
     * Stays 0 for mono content. It becomes 1 for left-right and 2 for up-down stereo layouts, and
     * is passed to the geometry's setTextureType.
     */
    private int videoTextureType;

    public VRVideoRenderer(Context context, int contentType, VideoControl videoControl,
                           ScreenBrightnessControl screenBrightnessControl, AudioControl audioControl) {
        // A null controller makes initScene fall back to a local MediaPlayer built from the video
        // path.
        this(context, contentType, null, videoControl, screenBrightnessControl, audioControl);
    }

    public VRVideoRenderer(Context context, int contentType, IVideoPlayerController controller, VideoControl videoControl,
                           ScreenBrightnessControl screenBrightnessControl, AudioControl audioControl) {
        super(context);
        mContext = context;
        // mContentType is not declared here and comes from VRRenderer. It selects the geometry in
        // videoMode.
        mContentType = contentType;
        mController = controller;
        mVideoControl = videoControl;
        mScreenBrightnessControl = screenBrightnessControl;
        mAudioControl = audioControl;
    }

    public void setVideopath(String videopath) {
        this.videopath = videopath;
    }

    /**
     * A non-null controller releases any local MediaPlayer first, so two players never run, and
     * then rebuilds the scene. Passing null only clears the field and leaves the scene as it is.
     */
    public void setPlayerController(IVideoPlayerController controller) {
        mController = controller;
        if (mController != null) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            initScene();
        }
    }

    /**
     * Only used by theatreMode. If it is null, the background sphere gets a material with no
     * texture.
     */
    public void setTheaterBg(Bitmap theaterBg) {
        mTheaterBg = theaterBg;
    }

    @Override
    public void initScene() {
        super.initScene();

        // With a controller but no video path, mVideoPlayer keeps whatever value it already had.
        if (mController != null) {
            if (videopath != null) {
                mVideoPlayer = mController.initPlayer(videopath);
            }
        } else {
            mVideoPlayer = initPlayer();
        }

        // Without a player no texture is made, and onRender then skips both the texture update and
        // toolbar rendering, because both hang off mVideoTexture.
        if (mVideoPlayer != null) {
            mVideoTexture = new StreamingTexture("sintelTrailer", mVideoPlayer);

            mVideoMaterial = new Material();
            // A colour influence of 0 lets only the texture decide the surface colour.
            mVideoMaterial.setColorInfluence(0);
            try {
                mVideoMaterial.addTexture(mVideoTexture);
            } catch (ATexture.TextureException e) {
                // On failure the material has no texture, but the geometry is still built and
                // playback still resumed.
                e.printStackTrace();
            }

            // The geometry and toolbar are built before playback starts.
            videoMode();
            resumeVideo();
        }
    }

    //初始化视频播放器
    private IVideoPlayer initPlayer() {
        IVideoPlayer videoPlayer = null;
        // A null or empty path returns null without creating a MediaPlayer, so pause and resume
        // become no-ops.
        if (!TextUtils.isEmpty(videopath)) {
            File file = new File(videopath);
            Uri uri = Uri.fromFile(file);
            Log.d("bis", "uri= " + uri.toString());
            SNMediaPlayer player = new SNMediaPlayer(mContext, uri);
            mMediaPlayer = player.getMediaPlayer();
            mMediaPlayer.setLooping(true);
            videoPlayer = player;
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("bis", "video completed");
                }
            });
            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    Log.d("bis", "video seek completed");
                }
            });
        }

        return videoPlayer;
    }

    /**
     * Maps content type to geometry and stereo layout. For example, VIDEO_3D360_UP_DOWN sets
     * videoTextureType to 2 and uses the full sphere. BITMAP and unknown types also fall back to
     * the 360 sphere.
     */
    private void videoMode() {
        switch (mContentType) {
            case ContentType.VIDEO_2D180:
                vr180Mode(mVideoMaterial);
                break;
            case ContentType.VIDEO_3D180_LEFT_RIGHT:
            case ContentType.VIDEO_3D180_UP_DOWN:
                videoTextureType = (mContentType == ContentType.VIDEO_3D180_LEFT_RIGHT) ? 1 : 2;
                vr180Mode(mVideoMaterial);
                break;
            case ContentType.VIDEO_3D360_LEFT_RIGHT:
            case ContentType.VIDEO_3D360_UP_DOWN:
                videoTextureType = (mContentType == ContentType.VIDEO_3D360_LEFT_RIGHT) ? 1 : 2;
                vr360Mode(mVideoMaterial);
                break;
            case ContentType.VIDEO_NOMAL:
                theatreMode(mVideoMaterial);
                break;
            case ContentType.VIDEO_3DNOMAL_LEFT_RIGHT:
            case ContentType.VIDEO_3DNOMAL_UP_DOWN:
                videoTextureType = (mContentType == ContentType.VIDEO_3DNOMAL_LEFT_RIGHT) ? 1 : 2;
                theatreMode(mVideoMaterial);
                break;
            case ContentType.BITMAP:
                vr360Mode(mVideoMaterial);
                break;
            case ContentType.BITMAP_PLANAR:
                theatreMode(mVideoMaterial);
                break;

            default:
                vr360Mode(mVideoMaterial);
                break;
        }
    }

    /**
     * Builds a background sphere that encloses a flat video plane placed 12 units along negative
     * Z. It then adds the theatre toolbar, so vrToolbarWindow stays null and VR-mode toggling
     * leaves the toolbar alone.
     */
    private void theatreMode(Material videoMaterial) {
        Material materialBg = new Material();
        try {
            if (mTheaterBg != null) {
                Texture gpTexture = new Texture("background", mTheaterBg);
                materialBg.addTexture(gpTexture);
            }
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        materialBg.enableLighting(true);
        materialBg.setColorInfluence(0);

        mSphere = new Sphere(18, 30, 50);
        getCurrentScene().addChild(mSphere);
        mSphere.rotate(Vector3.Axis.Y, 90);
        // A negative X scale mirrors the sphere, which is what its texture needs when viewed from
        // the inside.
        mSphere.setScaleX(-1);
        mSphere.setMaterial(materialBg);

        mPlane = new Plane(16, 9, 1, 1, Vector3.Axis.Z, true, false, 1, true);
        mPlane.setMaterial(videoMaterial);
        mPlane.setZ(-12);
        mPlane.setTextureType(videoTextureType);
        getCurrentScene().addChild(mPlane);

        // The controller is handed on so toolbar actions can reach it. When it is null, the
        // toolbar only gets the control objects.
        theatreToolbarWindow = new TheatreToolbarWindow(this, mVideoControl, mScreenBrightnessControl, mAudioControl, mController, mContext);
        getCurrentScene().addChild(theatreToolbarWindow.getContrllIv());
        for (BasicView basicView : theatreToolbarWindow.getBasicViews()) {
            getCurrentScene().addChild(basicView);
        }
        // The progress bar adds its own objects to the scene, rather than being added as a single
        // child.
        theatreToolbarWindow.getProgressBar().addObjectToScene(getCurrentScene());
    }

    /**
     * Unlike vr360Mode, this adds the toolbar items to the scene at once, whatever the current VR
     * mode.
     */
    public void vr180Mode(Material videoMaterial) {
        mHemiSphere = new HemiSphere(18, 64, 32, true);
        mHemiSphere.setScaleX(-1);
        mHemiSphere.setMaterial(videoMaterial);
        mHemiSphere.setTextureType(videoTextureType);
        mHemiSphere.rotate(Vector3.Axis.Y, 180);
        getCurrentScene().addChild(mHemiSphere);
        vrToolbarWindow = new VRToolbarWindow(mVideoControl, mAudioControl, mContext, playPauseEnabled);
        List<BasicView> basicToolItems = vrToolbarWindow.getBasicViews();
        for (BasicView basicView : basicToolItems) {
            getCurrentScene().addChild(basicView);
        }
    }

    /**
     * Builds a dome surface with the current stereo layout. It adds no toolbar.
     */
    public void domeMode(Material videoMaterial) {
        Dome mDome = new Dome(180, true, 100, 64);
        mDome.setScaleX(-1);
        mDome.setMaterial(videoMaterial);
        mDome.setTextureType(videoTextureType);
        getCurrentScene().addChild(mDome);
    }

    /**
     * Only constructs the toolbar. Its items reach the scene later, when setVrModeEnabled(true)
     * calls addVrToolbar.
     */
    public void vr360Mode(Material videoMaterial) {
        mSphere = new Sphere(18, 64, 32);
        mSphere.setScaleX(-1);
        mSphere.setMaterial(videoMaterial);
        mSphere.setTextureType(videoTextureType);
        mSphere.rotate(Vector3.Axis.Y, 90);
        getCurrentScene().addChild(mSphere);
        vrToolbarWindow = new VRToolbarWindow(mVideoControl, mAudioControl, mContext, playPauseEnabled);
    }

    /**
     * Must be called before initScene, since the flag is copied into the toolbar when the toolbar
     * is built.
     */
    public void playPauseEnabled(boolean enabled) {
        this.playPauseEnabled = enabled;
    }

    /**
     * Requires vrToolbarWindow to be non-null. setVrModeEnabled is the only caller and checks
     * this.
     */
    private void addVrToolbar() {
        List<BasicView> basicToolItems = vrToolbarWindow.getBasicViews();
        for (BasicView basicView : basicToolItems) {
            getCurrentScene().addChild(basicView);
        }
    }

    private void removeVrToolbar() {
        List<BasicView> basicToolItems = vrToolbarWindow.getBasicViews();
        for (BasicView basicView : basicToolItems) {
            getCurrentScene().removeChild(basicView);
        }
    }

    /**
     * Toolbar items follow VR mode: added when it is enabled, removed when it is disabled. Without a
     * VR toolbar (theatre mode, or before the scene is built) only the mode changes.
     */
    @Override
    public void setVrModeEnabled(boolean vrModeEnabled) {
        // The superclass call comes first, so the inherited vrModeEnabled flag that
        // toolbarWindowRender reads is already updated.
        super.setVrModeEnabled(vrModeEnabled);
        if (vrToolbarWindow == null) {
            return;
        }
        if (vrModeEnabled) {
            addVrToolbar();
        } else {
            removeVrToolbar();
        }
    }

    @Override
    public void onRender(long elapsedRealTime, double deltaTime) {
        // The texture is pulled before super.onRender draws the scene, so each frame shows the
        // latest video frame.
        if (mVideoTexture != null) {
            mVideoTexture.update();
            toolbarWindowRender();
        }
        super.onRender(elapsedRealTime, deltaTime);
    }

    /**
     * The theatre toolbar takes precedence. In VR, the focus point follows gaze against the sphere
     * if one exists, otherwise against the hemisphere, and outside VR mode it is always hidden.
     */
    public void toolbarWindowRender() {
        if (theatreToolbarWindow != null) {
            theatreToolbarWindow.renderer();
        } else if (vrToolbarWindow != null) {
            vrToolbarWindow.checkLookAt(this);
            if (vrModeEnabled) {
                if (mSphere != null) {
                    controlFocusPoint(mSphere);
                } else if (mHemiSphere != null) {
                    controlFocusPoint(mHemiSphere);
                }
            } else {
                showFocusPoint(false);
            }
        }
    }

    @Override
    public void onRenderSurfaceDestroyed(SurfaceTexture surfaceTexture) {
        // A controller is told to stop. Otherwise the local MediaPlayer is stopped, released and
        // cleared so it is not reused.
        super.onRenderSurfaceDestroyed(surfaceTexture);
        if (mController != null) {
            mController.stopPlayer();
        } else if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Only the theatre toolbar holds a timer that needs cancelling here.
        if (theatreToolbarWindow != null) {
            theatreToolbarWindow.cancelTimer();
        }
    }

    /**
     * Wallpaper offsets are ignored by this renderer.
     */
    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    }

    /**
     * Touch input is ignored. Interaction goes through gaze and the toolbars.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
    }

    /**
     * Delegates to the controller when there is one, otherwise to the local MediaPlayer. With
     * neither, it does nothing.
     */
    public void pauseVideo() {
        if (mController != null) {
            mController.pausePlayer();
        } else if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public void resumeVideo() {
        if (mController != null) {
            mController.resumePlayer();
        } else if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * The focus point is visible only while isLookingBelow reports that the view points below the
     * given object.
     */
    private void controlFocusPoint(Object3D observableObject) {
        if (isLookingBelow(observableObject)) {
            showFocusPoint(true);
        } else {
            showFocusPoint(false);
        }
    }
}
