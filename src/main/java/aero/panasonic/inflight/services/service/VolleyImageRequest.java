/*
 * Loads a bitmap for a job and reports the outcome to DataResponseController as well as to
 * Volley's listeners. Both success and error run the controller inline, then look up the job's
 * RequestQueueManager by service type through RequestQueueManagerList and call its finish. A job
 * must be set with setJob first, otherwise neither the controller nor finish runs. The cache key
 * starts as Volley's default and can be replaced with setCacheKey.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import android.graphics.Bitmap;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.util.concurrent.Executor;

public class VolleyImageRequest extends ImageRequest{

    private static String TAG = VolleyImageRequest.class.getSimpleName();

    private Response.Listener<Bitmap> mListener;

    private Job mJob;

    /**
     * The field initializer runs after the super constructor returns, so it captures the default
     * key Volley's Request computes from the URL, once.
     */
    private String mCacheKey = super.getCacheKey();

    VolleyImageRequest(String url, Response.Listener<Bitmap> listener,
            Response.ErrorListener errorListener) {
        // A max width and height of 0 means Volley decodes without scaling. RGB_565 takes 2 bytes
        // per pixel, so a 1000 × 500 image uses 1,000,000 bytes.
        super(url, listener, 0, 0, Bitmap.Config.RGB_565, errorListener);
        mListener = listener;
    }

    public void setCacheKey(String cacheKey) {
        this.mCacheKey = cacheKey;
    }

    @Override
    public String getCacheKey (){
        return mCacheKey;
    }

    void setJob(Job job){
        this.mJob = job;
    }

    @Override
    protected void deliverResponse(Bitmap response) {

        mListener.onResponse(response);
        Log.v(TAG, "get Cache Key for Image " + mCacheKey);
        deliverPacResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {


        super.deliverError(error);
        deliverPacError(error);
    }

    private void deliverPacResponse(Bitmap response){

        if(mJob == null)
            return ;
        // A null bitmap posts nothing and skips finish, so the job stays in the manager's tracking
        // set.
        if(response != null){
            Log.v(TAG, "Posting Bitmap Response to DataResponseController: " + response.getWidth() + " X " + response.getHeight());
            new ResponseExecutor().execute(new DataResponseController(mJob, response));
            finish();
        }
    }

    private void finish(){
        // If no manager is registered for the service type, for example after deregisterComponent,
        // the job is not removed anywhere.
        RequestQueueManager requestQueueManager = (RequestQueueManager) RequestQueueManagerList.getInstance().getComponent(mJob.getServiceType());
        if (requestQueueManager != null) {
            requestQueueManager.finish(mJob);
        }
    }
    private void deliverPacError(VolleyError error){

        if(error == null || mJob == null)
            return ;

        DataError dataError;

        // The 400 check comes first, so a ServerError carrying status 400 becomes
        // REQUIRED_FIELD_MISSING, while one with status 500 becomes SERVER_ERROR. Other error
        // kinds, such as a parse or auth failure, become SERVICE_NOT_FOUND.
        if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
            dataError = DataError.DATA_ERROR_REQUIRED_FIELD_MISSING;
        } else if (error instanceof TimeoutError || error instanceof NetworkError
                || error instanceof ServerError || error instanceof NoConnectionError) {
            dataError = DataError.DATA_ERROR_SERVER_ERROR;

        } else {
            dataError = DataError.DATA_ERROR_SERVICE_NOT_FOUND;
        }

        new ResponseExecutor().execute(new DataResponseController(mJob, dataError));
        finish();
    }

    // Runs the response controller synchronously on the calling thread.
    private static class ResponseExecutor implements Executor {

        @Override
        public void execute(Runnable command) {
            // Because the command runs inline, finish is only called after the controller's run()
            // returns.
            command.run();
        }
    }

}
