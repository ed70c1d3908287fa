/*
 * Playback events for a MediaPlayerBase: preparation, buffering percent, completion, errors, info,
 * position updates, seek completion, and sound-track or subtitle changes. Several callbacks return
 * a boolean to the caller.
 */
package aero.panasonic.inflight.services.mediaplayer;

interface IMediaPlayBackEventListener {

	public void onPrepared(final MediaPlayerBase mediaPlayer);
	public void onBufferingUpdate(final MediaPlayerBase mediaPlayer, int percentInt);
	public void onCompletion(final MediaPlayerBase mediaPlayer);
	public boolean onError(final MediaPlayerBase mediaPlayer, int what, String extra);
	public boolean onSoundTrackChange(final MediaPlayerBase mediaPlayer);
	public boolean onSubtitleChange(final MediaPlayerBase mediaPlayer);
	public boolean onInfo(final MediaPlayerBase mediaPlayer, int what, int extra);
	public boolean onTimeUpdate(final MediaPlayerBase mediaPlayer, int position);
	public void onSeekComplete(final MediaPlayerBase mediaPlayer);

}
