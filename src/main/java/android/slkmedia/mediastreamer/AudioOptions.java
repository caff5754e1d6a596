package android.slkmedia.mediastreamer;

/**
 * Plain audio settings handed to Native_Start next to VideoOptions; fields left at 0 are passed on
 * as 0.
 */
public class AudioOptions {
	/**
	 * Off by default, so audio must be enabled explicitly.
	 */
	public boolean hasAudio               = false;

	//sample rate of the captured audio (Hz)
	public int audioSampleRate            = 0;

	//number of audio channels
	public int audioNumChannels           = 0;

	//output audio bitrate
	public int audioBitRate               = 0;

	public AudioOptions() {

	}
}
