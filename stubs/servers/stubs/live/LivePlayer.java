package stubs.live;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.player.ShadowSLKMediaPlayer;

/**
 * Stand-in for what the platform media player learns from a stream (not part of the app): the
 * live room's player (the ijkplayer stand-in) hands on to android.media.MediaPlayer, which
 * Robolectric only plays once it knows the source's media info. This reads the source the data
 * source names (an MP4 served by the stand-in servers) and answers its duration; a source that
 * can't be read, or is no MP4, fails as soon as playback starts (MEDIA_ERROR_UNKNOWN, IO error).
 * Robolectric forgets the provider after each test, so tests install it in their set-up.
 */
public final class LivePlayer {
    private LivePlayer() {
    }

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(LivePlayer::info);
    }

    private static ShadowMediaPlayer.MediaInfo info(DataSource source) {
        String url = ReflectionHelpers.getField(source, "dataSource");
        int[] movie;
        try {
            movie = ShadowSLKMediaPlayer.probe(url);
        } catch (Exception e) {
            movie = null;
        }
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(movie == null ? 0 : movie[0], 0);
        if (movie == null) {
            info.scheduleErrorAtOffset(0, 1, -1004);
        }
        return info;
    }
}
