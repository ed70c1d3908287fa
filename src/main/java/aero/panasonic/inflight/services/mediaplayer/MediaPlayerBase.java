/*
 * Declares everything the player logic asks of a playback engine, grouped into source and
 * lifecycle control, timing and seeking, display and full screen, audio output, and subtitle and
 * sound track choice. Apart from the two track codes, it holds no state, and keeping those codes
 * is left to subclasses.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.content.Context;
import android.view.Surface;
import android.view.View;

import java.util.Map;

/**
 * Playback engine behind the MediaController. MediaPlayerXPWrapper implements it on top of
 * android.media.MediaPlayer. Positions and durations are in seconds.
 */
abstract class MediaPlayerBase {

    /**
     * Language codes of the selected subtitle and sound track.
     */
    protected String mSubtitleCode;
    protected String mSoundTrackCode;

    abstract void prepareAsync();

    abstract void prepare();

    abstract void stop();

    abstract void reset();

    abstract void release();

    abstract void start();

    abstract void pause();

    /**
     * Takes seconds, as the class states, whereas android.media.MediaPlayer.seekTo takes
     * milliseconds, so an implementation on top of it has to convert.
     */
    abstract void seekTo(int sec);

    abstract int getDuration();

    abstract int getCurrentPosition();

    abstract boolean isPlaying();

    abstract boolean isLooping();

    abstract void setLooping(boolean looping);

    abstract long getBufferedDuration();

    abstract void setDataSource(String uri);

    abstract void setDisplay(View content);

    abstract void setSurface(Surface surface);

    abstract void setWakeMode(Context context, int mode);

    abstract void setVolume(float leftVolume, float rightVolume);

    abstract void setAudioStreamType(int streamtype);

    abstract int getVideoHeight();

    abstract int getVideoWidth();

    abstract int validSDKLicense();

    abstract void setAudioStream(String audiocode);

    abstract void setTextStream(String subtitlecode);

    abstract String getSubtitle();

    abstract String getSoundTrack();

    /**
     * A Map<String, String>, the same type as MediaItem's track maps.
     */
    abstract Map<String, String> getSubtitleAll();

    abstract Map<String, String> getSoundTrackAll();

    abstract boolean cancelFullScreen();

    abstract boolean requestFullScreen();

    abstract void toggleFullScreen();

    abstract boolean isFullScreen();

    abstract void setMediaPlayBackListener(IMediaPlayBackEventListener instance);
}
