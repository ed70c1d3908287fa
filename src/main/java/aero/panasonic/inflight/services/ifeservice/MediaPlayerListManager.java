package aero.panasonic.inflight.services.ifeservice;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the registered media players (MediaPlayerListenerDetails), with their activation and
 * bandwidth state. Read on binder threads as well as on the media player list thread.
 */
class MediaPlayerListManager {
	private static final String LOGTAG = MediaPlayerListManager.class.getSimpleName();

	protected MediaPlayerListManager() {
		// TODO(P6)
	}

	/**
	 * @return the player types of the registered players other than refId
	 */
	protected List getPlayerTypes(int refId, boolean unregCurrent) {
		// TODO(P6)
		return new ArrayList();
	}
}
