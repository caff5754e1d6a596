/*
 * Plays a single video file on a TextureView and shows a select button for it. newInstance packs
 * the file path and the current selection into arguments, and onCreate reads them back. When the
 * texture's surface becomes available, the fragment wraps it in a Surface and, if the path is
 * non-empty and the file exists, creates, prepares and starts a MediaPlayer on it. Taps on the
 * video or the play icon toggle between playing and paused. Destroying the surface releases both
 * the Surface and the player. Select clicks are forwarded to whatever listener was set with
 * setOnSelectListener.
 */
package com.melbelix.photoPicker.fragment;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.melbelix.photoPicker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 视频预览
 */
public class VideoPreviewFragment extends Fragment implements TextureView.SurfaceTextureListener {
    private static final String ARG_SELECT_VIDEO = "SELECT_VIDEO";
    private String path;
    private TextureView mTextureView;
    private MediaPlayer mMediaPlayer;
    private ImageView mBtnPlay;
    private Button mBtnSelect;
    private Surface mSurface;
    /**
     * Paths already selected, used only to set the select button's initial state.
     */
    private List<String> mSelectVideos;
    private ImagePagerFragment.OnSelectListener listener;

    /**
     * 创建数据
     */
    public static VideoPreviewFragment newInstance(String path, List<String> selectVideos) {

        Bundle args = new Bundle();
        // The class's simple name is used as the argument key for the path.
        args.putString(VideoPreviewFragment.class.getSimpleName(), path);
        // The cast requires callers to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        args.putStringArrayList(ARG_SELECT_VIDEO, (ArrayList<String>) selectVideos);
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getArguments().getString(VideoPreviewFragment.class.getSimpleName());
        mSelectVideos = getArguments().getStringArrayList(ARG_SELECT_VIDEO);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.__picker_video_preview, container, false);
        mTextureView = (TextureView) rootView.findViewById(R.id.video_preview);
        mTextureView.setSurfaceTextureListener(this);
        mBtnPlay = (ImageView) rootView.findViewById(R.id.video_play_btn);
        mBtnSelect = (Button) rootView.findViewById(R.id.select_btn);
        // Requires a non-null selection list. The button appears selected when this path is
        // already in it.
        mBtnSelect.setSelected(mSelectVideos.contains(path));
        mBtnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The select click is ignored until setOnSelectListener has been called.
                if (listener != null) {
                    listener.onSelectListener(v);
                }
            }
        });
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pauseMediaPlayer();
            }
        });

        mTextureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pauseMediaPlayer();
            }
        });


        return rootView;
    }

    public void setOnSelectListener(ImagePagerFragment.OnSelectListener listener) {
        this.listener = listener;
    }

    public Button getBtnSelect() {
        return mBtnSelect;
    }

    private void pauseMediaPlayer() {
        // 播放器尚未创建（文件不存在或 Surface 尚未就绪）
        if (mMediaPlayer == null) {
            return;
        }
        // Starting playback hides the play icon, and pausing shows it again, so the icon tracks
        // the paused state.
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();

            mBtnPlay.setVisibility(View.GONE);
        } else {
            mMediaPlayer.pause();
            mBtnPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The Surface must exist before startMeidPlayer runs, because the player is bound to
        // mSurface there.
        mSurface = new Surface(surface);
        if (!TextUtils.isEmpty(path)) {
            startMeidPlayer();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        destroy();
        // Returning true tells the TextureView that nothing will render into this texture
        // afterwards.
        return true;
    }

    /**
     * Nulling both fields makes repeated calls harmless and makes later taps return early in
     * pauseMediaPlayer.
     */
    private void destroy() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {


    }

    /**
     * 开启视屏播放器
     */
    public void startMeidPlayer() {
        try {
            File file = new File(path);
            // A missing file leaves mMediaPlayer null, so the play and pause taps do nothing.
            if (file.exists()) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.setSurface(mSurface);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        mMediaPlayer.start();
                    }
                });
                // prepare() blocks until the player is ready, and the prepared listener is
                // registered before this call.
                mMediaPlayer.prepare();
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        // Showing the icon at completion lets the next tap go through
                        // pauseMediaPlayer and call start() again.
                        mBtnPlay.setVisibility(View.VISIBLE);
                    }
                });
                mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A setup failure releases the partly built player and clears the field, so the rest
            // of the fragment sees no player.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }


    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        }
    };

    public String getPath() {
        return path;
    }
}
