/*
 * Replaces Volley's usual delivery executor with one that logs and runs each delivery runnable
 * inline, so listeners and deliverResponse run on whichever thread posts the result.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import com.android.volley.ExecutorDelivery;

import java.util.concurrent.Executor;

class VolleyResponseAdapter extends ExecutorDelivery {

	// Delivers responses immediately on the calling thread
	public VolleyResponseAdapter() {
		super(new Executor() {
			@Override
			public void execute(Runnable command) {
				Log.v("ImmediateResponseDelivery", "Executing DeliveryResponse");
				command.run();
			}
		});
	}

}
