package android.slkmedia.mediaplayer;

/**
 * Multidatasource 里的每个source类
 */

public class MediaSource {
}
