/*
 * Runs a GET whose response body is parsed as a JSON array, then hands the result to two consumers
 * in turn. The first is the Volley listener given to the constructor. The second, once setJob has
 * attached a Job, is a DataResponseController that receives either the array as text or a
 * DataError. That second path ends by telling the RequestQueueManager registered for the job's
 * service type that the job is finished, so setJob must come before delivery for that to happen.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;

public class VolleyJsonArrayRequest extends JsonRequest<JSONArray> {

	private static String TAG = VolleyJsonArrayRequest.class.getSimpleName();
	/**
	 * Always true, so deliverResponse and deliverError always attempt the job path after notifying
	 * Volley.
	 */
	private static final boolean PACDEBUG = true;

	private Response.Listener<JSONArray> mListener;
	/**
	 * Set by setJob; while it is null the job path and finish are skipped.
	 */
	private Job mJob;

	VolleyJsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
		// GET is default hence pass a dummy
		super(Method.GET, url, null, listener, errorListener);
		mListener = listener;
	}

	/**
	 * Decodes with the charset named in the response headers and parses a JSONArray. An unknown
	 * charset or invalid JSON becomes a ParseError, which Volley hands to deliverError rather than
	 * deliverResponse.
	 */
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		Response<JSONArray> result = null;

		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
			if (cacheEntry == null) {
				cacheEntry = new Cache.Entry();
				cacheEntry.data = response.data;
				// Used only when the server sent no usable cache headers: 1000 * 60 * 60 * 1000 ms
				// = 3,600,000,000 ms, i.e. 1000 hours from now.
				final long cacheHitButRefreshed = 1000L * 60 * 60 * 1000;
				long now = System.currentTimeMillis();
				final long softExpire = now + cacheHitButRefreshed;
				cacheEntry.softTtl = softExpire;
				// Hard and soft expiry are the same instant, so the entry counts as fresh until
				// then and never enters a serve-stale-and-refresh phase.
				cacheEntry.ttl = cacheEntry.softTtl;
			}
			result = Response.success(new JSONArray(jsonString), cacheEntry);
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	@Override
	public void deliverError(VolleyError error) {
		// The Volley error listener runs first, then the job receives its mapped DataError.
		super.deliverError(error);
		if (PACDEBUG)
			deliverPacError(error);
	}

	void setJob(Job job) {
		mJob = job;
	}

	@Override
	protected void deliverResponse(JSONArray response) {
		mListener.onResponse(response);
		if (PACDEBUG)
			deliverPacResponse(response);
	}

	private void deliverPacResponse(JSONArray response) {

		if (mJob == null || response == null)
			return;
		Log.v(TAG, "Posting JSONArray Response to DataResponseController");

		long startTime = System.currentTimeMillis();
		long endTime = System.currentTimeMillis();
		long duration = (endTime - startTime);
		Log.v(TAG, "TEST Conversion from JSON to String " + duration);
		new ResponseExecutor().execute(new DataResponseController(mJob, response.toString()));

		finish();
	}

	/**
	 * Callers reach this only after checking mJob is non-null; if no manager is registered for the
	 * service type, nothing is finished.
	 */
	private void finish() {
		RequestQueueManager queueManager = (RequestQueueManager) RequestQueueManagerList.getInstance()
				.getComponent(mJob.getServiceType());
		if (queueManager != null) {
			queueManager.finish(mJob);
		}
	}

	private void deliverPacError(VolleyError error) {

		if (error == null || mJob == null)
			return;
		Log.v(TAG, "Posting Error Response to DataResponseController: ");
		DataError dataError;
		// The status check comes first, so a 400 arriving as a ServerError still maps to
		// required-field-missing. Example: a TimeoutError maps to server error, and a ParseError
		// from bad JSON maps to service not found.
		if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
			dataError = DataError.DATA_ERROR_REQUIRED_FIELD_MISSING;
		} else if ((error instanceof TimeoutError) || (error instanceof NetworkError)
				|| (error instanceof ServerError) || (error instanceof NoConnectionError)) {
			dataError = DataError.DATA_ERROR_SERVER_ERROR;
		} else {
			dataError = DataError.DATA_ERROR_SERVICE_NOT_FOUND;
		}
		new ResponseExecutor().execute(new DataResponseController(mJob, dataError));
		finish();
	}

	/**
	 * Runs each controller synchronously on the delivering thread, so finish executes only after
	 * the controller has returned.
	 */
	private static class ResponseExecutor implements Executor {
		@Override
		public void execute(Runnable r) {
			r.run();
		}
	}
}
