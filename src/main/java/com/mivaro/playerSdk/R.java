package com.mivaro.playerSdk;

public final class R {
    public static final class attr {
        public static final int antiAliasingType = 0x7f010000;

        public static final int bitsAlpha = 0x7f010001;

        public static final int bitsBlue = 0x7f010002;

        public static final int bitsDepth = 0x7f010003;

        public static final int bitsGreen = 0x7f010004;

        public static final int bitsRed = 0x7f010005;

        public static final int frameRate = 0x7f010009;

        public static final int isTransparent = 0x7f01000c;

        public static final int multiSampleCount = 0x7f01000d;

        public static final int renderMode = 0x7f01000e;
    }

    public static final class drawable {
    	public static final int previous_look_at = 0x7f02012e;
    	public static final int previous_normal = 0x7f02012f;
    	public static final int previous_un_look_at = 0x7f020130;
    	public static final int back_look_at = 0x7f020070;
    	public static final int back_normal = 0x7f020071;
    	public static final int increase_audio_look_at = 0x7f0200ec;
    	public static final int increase_audio_normal = 0x7f0200ed;
    	public static final int increase_brightness_look_at = 0x7f0200ee;
    	public static final int increase_brightness_normal = 0x7f0200ef;
    	public static final int next_look_at = 0x7f020116;
    	public static final int next_normal = 0x7f020117;
    	public static final int next_un_look_at = 0x7f020118;
    	public static final int pause_look_at = 0x7f02011f;
    	public static final int pause_normal = 0x7f020120;
    	public static final int play_look_at = 0x7f02012a;
    	public static final int play_normal = 0x7f02012b;
    	public static final int reduce_audio_look_at = 0x7f02013f;
    	public static final int reduce_audio_normal = 0x7f020140;
    	public static final int reduce_brightness_look_at = 0x7f020141;
    	public static final int reduce_brightness_normal = 0x7f020142;
    	public static final int setting_close_look_at = 0x7f02015c;
    	public static final int setting_close_normal = 0x7f02015d;
    	public static final int setting_look_at = 0x7f02015e;
    	public static final int setting_normal = 0x7f02015f;
    	public static final int time_point = 0x7f0201aa;
    	public static final int volume = 0x7f0201c5;
    }
	
	public static final class raw {
		public static final int blend_add_fragment_shader = 0x7f060008;
		
		public static final int blend_screen_fragment_shader = 0x7f060009;
		
		public static final int blur_fragment_shader = 0x7f06000a;
		
		public static final int color_threshold_shader = 0x7f06000e;
		
		public static final int copy_fragment_shader = 0x7f060010;
		
		public static final int fog_fragment_shader = 0x7f060017;
		
		public static final int grey_scale_fragment_shader = 0x7f060019;
		
		public static final int minimal_vertex_shader = 0x7f060021;
		
		public static final int sepia_fragment_shader = 0x7f06002a;
		
		public static final int vignette_fragment_shader = 0x7f060036;
	}
	
    public static final class id {
        public static final int coverage = 0x7f0d0016;

        public static final int multisample = 0x7f0d0017;

        public static final int RENDER_CONTINUOUS = 0x7f0d0018;

        public static final int RENDER_WHEN_DIRTY = 0x7f0d0019;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f03000f;
    }
	
	public static final class string {
		public static final int brightness = 0x7f0700a4;
		
		public static final int definition = 0x7f0700bd;
		
		public static final int encoding_style = 0x7f0700bf;
		
		public static final int hardware_decode = 0x7f0700c8;
		
		public static final int high_definition = 0x7f0700cb;
		
		public static final int normal_definition = 0x7f0700ee;
		
		public static final int sn_vr = 0x7f070116;
		
		public static final int software_decode = 0x7f070148;
		
		public static final int x_high_definition = 0x7f0701a4;
		
		public static final int ijkplayer_dummy = 0x7f0700cc;
	}

    public static final class styleable {
        public static final int[] SurfaceView =
                {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
                        , 0x7f010005, 0x7f010009, 0x7f01000c, 0x7f01000d, 0x7f01000e};

        public static final int SurfaceView_antiAliasingType = 0;

        public static final int SurfaceView_bitsAlpha = 1;

        public static final int SurfaceView_bitsBlue = 2;

        public static final int SurfaceView_bitsDepth = 3;

        public static final int SurfaceView_bitsGreen = 4;

        public static final int SurfaceView_bitsRed = 5;

        public static final int SurfaceView_frameRate = 6;

        public static final int SurfaceView_isTransparent = 7;

        public static final int SurfaceView_multiSampleCount = 8;

        public static final int SurfaceView_renderMode = 9;

        public static final int[] TextureView =
                {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
                        , 0x7f010005, 0x7f010009, 0x7f01000d, 0x7f01000e};

        public static final int TextureView_antiAliasingType = 0;

        public static final int TextureView_bitsAlpha = 1;

        public static final int TextureView_bitsBlue = 2;

        public static final int TextureView_bitsDepth = 3;

        public static final int TextureView_bitsGreen = 4;

        public static final int TextureView_bitsRed = 5;

        public static final int TextureView_frameRate = 6;

        public static final int TextureView_multiSampleCount = 7;

        public static final int TextureView_renderMode = 8;
    }
}
