package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

/**
 * Class : MediaPlayerV1Exception
 * This is media player exception class.
 */

public class MediaPlayerV1Exception extends Exception {
	private static String TAG = MediaPlayerV1Exception.class.getSimpleName();

	MediaPlayerV1Exception(String message) {
		super(message);
	}
	/**
	 * Static method that logs the message and throws an exception with it
	 */
	protected static void Throw(String aMessage) throws Exception {
		// Throws a plain Exception, not MediaPlayerV1Exception, so a caller catching only the
		// subclass will not see it.
		Log.e(TAG, aMessage);

		throw new Exception(aMessage);
	}
}
