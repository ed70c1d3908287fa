/*
 * Carries one finished request's outcome, an error or a response, to
 * IfeDataService.mResponseHandler as an Android Message. Each constructor stores the job and one
 * payload. run picks the message code from the request category, puts the remote reference id in
 * arg1 and the request id in obj, and attaches the Bundle from getErrorBundle or
 * getResponseBundle.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.Utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataResponseController implements Runnable {
    private static String TAG = DataResponseController.class.getSimpleName();
    private Job mJob;
    private DataError mError;
    private String mStrResponse;
    private JSONObject mJsonObjResponse;
    private JSONArray mJsonArrayResponse;

    private byte[] mImageByteArrResponse;
    private Bitmap mImageBitmapResponse;

    private String mResponseString;
    /**
     * 0 marks an error outcome. Every other constructor leaves it at -1, which run treats as a
     * response.
     */
    private int isError = -1;
    /**
     * Selects which stored payload run turns into text: 0 the string, 1 the JSON object, 2 the
     * JSON array. At -1, mResponseString stays null.
     */
    private int mResponseType = -1;

    public DataResponseController(Job job, DataError error) {
        mJob = job;
        mError = error;
        isError = 0;
    }

    /**
     * Leaves mResponseType at -1; the bitmap is read only when the request type is an image
     * request.
     */
    public DataResponseController(Job job, Bitmap response) {
        mJob = job;
        mImageBitmapResponse = response;
    }

    public DataResponseController(Job job, String response) {
        mJob = job;
        mStrResponse = response;
        mResponseType = 0;
    }

    public DataResponseController(Job job, String response, Runnable runnable) {
        mJob = job;
        mStrResponse = response;
        mResponseType = 0;
    }

    public DataResponseController(Job job, JSONArray jsonArrayResponse) {
        mJob = job;
        mJsonArrayResponse = jsonArrayResponse;
        mResponseType = 2;
    }

    public DataResponseController(Job job, JSONObject jsonResponse) {
        mJob = job;
        mJsonObjResponse = jsonResponse;
        mResponseType = 1;
    }

    public DataResponseController(Job job, byte[] response) {
        mJob = job;
        mImageByteArrResponse = response;
    }


    @Override
    public void run() {
        RequestType requestType = mJob.getRequestType();
        Log.v(TAG, "requestType = " + requestType.name() + ", isError = " +isError);
        // The category checks run in a fixed order and the first match wins; if none matches, what
        // keeps Message's default of 0.
        if (isError == 0) {
            Bundle errorResponse = getErrorBundle();
            Message msg = new Message();

            if(Utils.isFlightDataService(requestType)) {
                msg.what = IfeDataService.MsgSendFlightDataError;
            } else if(Utils.isBroadcastMapService(requestType)) {
                msg.what = IfeDataService.MsgSendFlightMapImageError;
            } else if(Utils.isMetadataService(requestType)) {
                msg.what = IfeDataService.MsgSendMetadataError;
            } else if(Utils.isSeatService(requestType)) {
                msg.what = IfeDataService.MsgSendSeatError;
            } else if(Utils.isAirportInfoService(requestType)) {
                msg.what = IfeDataService.MsgSendAirportInfoError;
            } else if(Utils.isSystemService(requestType)) {
                msg.what = IfeDataService.MsgSendSystemServiceInfoError;
            } else if(Utils.isParentalControlGetRequest(requestType) || Utils.isParentalControlSetRequest(requestType)) {
                msg.what = IfeDataService.MsgSendParentalControlError;
            } else if(Utils.isCatalogRequest(requestType) || Utils.isCatalogAdjustmentRequest(requestType)) {
                msg.what = IfeDataService.MsgSendShoppingError;
            } else if(Utils.isSessionRequest(requestType)) {
                msg.what = IfeDataService.MsgSendSessionError;
            } else if(Utils.isComponentUploadRequest(requestType)) {
                msg.what = IfeDataService.MsgSendComponentError;
            } else if(Utils.isServiceDiscoveryRequest(requestType)) {
                msg.what = IfeDataService.MsgSendServiceDiscoveryError;
            } else if(Utils.isAnalyticsRequest(requestType)) {
                msg.what = IfeDataService.MsgSendAnalyticsError;
            } else if(Utils.isExtvMetadataRequest(requestType)) {
                msg.what = IfeDataService.MsgSendExtvMetadataError;
            }
            msg.arg1 = mJob.getRemoteRefId();
            msg.obj = mJob.getRequestId();
            msg.setData(errorResponse);
            // mError must be non-null here, since both the error bundle and this log read its id.
            Log.v(TAG, "onErrorResponse: " + mError.getErrorId());
            IfeDataService.mResponseHandler.sendMessage(msg);
        } else {
            Bundle responseBundle;
            // Image requests send the bitmap as a Parcelable under data_response; all other
            // requests send text.
            if(Utils.isImageRequest(requestType)) {
                Log.v(TAG, "onResponse: Image bitmap: " + mImageBitmapResponse);
                responseBundle = getResponseBundle(1, mJob.getRequestType(), mJob.getRequestId());
            } else {
                // JSON payloads become text through toString, so the receiver always gets a
                // string: a JSONObject response of {"a":1} arrives as the string {"a":1}.
                if (mResponseType == 0) {
                    mResponseString = mStrResponse;
                } else if (mResponseType == 1){
                    mResponseString = mJsonObjResponse.toString();
                } else if (mResponseType == 2){
                    mResponseString = mJsonArrayResponse.toString();
                }
                responseBundle = getResponseBundle(0, mJob.getRequestType(), mJob.getRequestId());
            }

            Message msg = new Message();
            if(Utils.isFlightDataService(requestType)) {
                msg.what = IfeDataService.MsgSendFlightDataResponse;
            } else if(Utils.isBroadcastMapService(requestType)) {
                msg.what = IfeDataService.MsgSendFlightMapImageResponse;
            } else if(Utils.isMetadataService(requestType)) {
                msg.what = IfeDataService.MsgSendMetadataResponse;
            } else if(Utils.isSeatService(requestType)) {
                msg.what = IfeDataService.MsgSendSeatResponse;
            } else if(Utils.isAirportInfoService(requestType)) {
                msg.what = IfeDataService.MsgSendAirportInfoResponse;
            } else if(Utils.isSystemService(requestType)) {
                msg.what = IfeDataService.MsgSendSystemServiceInfoResponse;
            } else if(Utils.isParentalControlGetRequest(requestType) || Utils.isParentalControlSetRequest(requestType)) {
                msg.what = IfeDataService.MsgSendParentalControlResponse;
            } else if(Utils.isCatalogRequest(requestType) || Utils.isCatalogAdjustmentRequest(requestType)) {
                msg.what = IfeDataService.MsgSendShoppingResponse;
            } else if(Utils.isSessionRequest(requestType)) {
                msg.what = IfeDataService.MsgSendSessionResponse;
            } else if(Utils.isComponentUploadRequest(requestType)) {
                msg.what = IfeDataService.MsgSendComponentResponse;
            } else if(Utils.isServiceDiscoveryRequest(requestType)) {
                msg.what = IfeDataService.MsgSendServiceDiscoveryResponse;
            } else if(Utils.isAnalyticsRequest(requestType)) {
                msg.what = IfeDataService.MsgSendAnalyticsResponse;
            } else if(Utils.isExtvMetadataRequest(requestType)) {
                msg.what = IfeDataService.MsgSendExtvMetadataResponse;
            }
            // Uses the same addressing as the error path, so a response and an error for the same
            // request carry the same ids.
            msg.arg1 = mJob.getRemoteRefId();
            msg.obj = mJob.getRequestId();
            msg.setData(responseBundle);
            IfeDataService.mResponseHandler.sendMessage(msg);

        }
    }

    /**
     * Flag 0 stores mResponseString and flag 1 stores the bitmap, both under data_response; any
     * other flag stores no payload. request_type holds the enum name and request_id the job's id.
     */
    private Bundle getResponseBundle(int flag, RequestType requestType, String reqId) {
        Bundle responseBundle = new Bundle();
        if(flag == 0) {
            responseBundle.putString("data_response", mResponseString);
        } else if(flag == 1) {
            responseBundle.putParcelable("data_response", mImageBitmapResponse);
        }
        responseBundle.putString("request_type", requestType.name());
        responseBundle.putString("request_id", reqId);
        return responseBundle;
    }

    /**
     * Holds only the error id, under the key error; the request id travels in msg.obj.
     */
    private Bundle getErrorBundle() {
        Bundle responseBundle = new Bundle();
        responseBundle.putInt("error", mError.getErrorId());
        return responseBundle;
    }
}
