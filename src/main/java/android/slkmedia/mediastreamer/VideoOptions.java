package android.slkmedia.mediastreamer;

/**
 * Plain settings handed to Native_Start; fields left at 0 are passed on as 0.
 */
public class VideoOptions {
	/**
	 * Off by default, so video must be enabled explicitly.
	 */
	public boolean hasVideo               = false;

	//set video encoder type: 1:soft 0:hard
	public int videoEncoderType           = 1;

	//the width of output video
	public int videoWidth                 = 0;

	//the height of output video
	public int videoHeight                = 0;

	//the fps of output video
	public int videoFps                   = 0;

	//raw frame type: NV12,NV21,I420,BGRA(RGBA)
	public int videoRawType               = MediaStreamer.VIDEOFRAME_RAWTYPE_I420;

	//output video bitrate
	public int videoBitRate               = 0;

	//set video encode mode
	public int encodeMode                 = 0;

	//video quality
	public int quality                    = 0;

	// Maximum GOP size(ms)
	public int maxKeyFrameIntervalMs      = 0;

	// StrictCBR Mode
	public boolean  bStrictCBR            = false;

	// Video encoder's Deblocking Filter factor
	public int deblockingFilterFactor     = 0;


	public VideoOptions() {

	}
}
