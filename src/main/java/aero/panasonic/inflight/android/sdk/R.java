package aero.panasonic.inflight.android.sdk;

public final class R {
  public static final class drawable {
    public static final int ic_media_arrow_down = 0x7f020005;
    public static final int ic_media_exit = 0x7f020006;
    public static final int ic_media_ff = 0x7f020007;
    public static final int ic_media_fullscreen = 0x7f020008;
    public static final int ic_media_fullscreen_exit = 0x7f020009;
    public static final int ic_media_next = 0x7f02000a;
    public static final int ic_media_next_grey = 0x7f02000b;
    public static final int ic_media_pause = 0x7f02000c;
    public static final int ic_media_play = 0x7f02000d;
    public static final int ic_media_previous = 0x7f02000e;
    public static final int ic_media_previous_grey = 0x7f02000f;
    public static final int ic_media_rew = 0x7f020010;
    public static final int ic_media_seekbar_thumb = 0x7f020011;
    public static final int ic_media_seekbar_thumb_2 = 0x7f020012;
    public static final int ic_media_sound_track = 0x7f020013;
    public static final int ic_media_stop = 0x7f020014;
    public static final int ic_media_subtitles = 0x7f020015;
    public static final int ic_media_subtitles_2 = 0x7f020016;
    public static final int ic_volume = 0x7f020017;
  }
}
