package aero.panasonic.inflight.services.ifeservice;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the media player list thread's looper, so the register, activate, unregister,
 * deactivate-done and bandwidth requests of IfeService (msg.what 4001 to 4005, msg.arg1 the
 * refId) are handled one at a time in arrival order.
 */
class MultiPlayerListManagerHandler extends Handler {
	private static final String LOGTAG = MultiPlayerListManagerHandler.class.getSimpleName();

	private MultiPlayerListManagerThread mMultiPlayerThread = null;

	public MultiPlayerListManagerHandler(MultiPlayerListManagerThread multiPlayerListThread) {
		mMultiPlayerThread = multiPlayerListThread;
	}

	@Override
	public void handleMessage(Message msg) {
		// TODO(P6)
	}
}
