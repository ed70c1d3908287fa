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
    private int isError = -1;
    private int mResponseType = -1;

    public DataResponseController(Job job, DataError error) {
        mJob = job;
        mError = error;
        isError = 0;
    }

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
        if (isError == 0) {
            Bundle errorResponse = getErrorBundle();
            Message msg = new Message();

            if(Utils.isFlightDataService(requestType)) {
                msg.what = 13;
            } else if(Utils.isBroadcastMapService(requestType)) {
                msg.what = 23;
            } else if(Utils.isMetadataService(requestType)) {
                msg.what = 3;
            } else if(Utils.isSeatService(requestType)) {
                msg.what = 32;
            } else if(Utils.isAirportInfoService(requestType)) {
                msg.what = 43;
            } else if(Utils.isSystemService(requestType)) {
                msg.what = 53;
            } else if(Utils.isParentalControlGetRequest(requestType) || Utils.isParentalControlSetRequest(requestType)) {
                msg.what = 63;
            } else if(Utils.isCatalogRequest(requestType) || Utils.isCatalogAdjustmentRequest(requestType)) {
                msg.what = 73;
            } else if(Utils.isSessionRequest(requestType)) {
                msg.what = 83;
            } else if(Utils.isComponentUploadRequest(requestType)) {
                msg.what = 94;
            } else if(Utils.isServiceDiscoveryRequest(requestType)) {
                msg.what = 103;
            } else if(Utils.isAnalyticsRequest(requestType)) {
                msg.what = 113;
            } else if(Utils.isExtvMetadataRequest(requestType)) {
                msg.what = 108;
            }
            msg.arg1 = mJob.getRemoteRefId();
            msg.obj = mJob.getRequestId();
            msg.setData(errorResponse);
            Log.v(TAG, "onErrorResponse: " + mError.getErrorId());
            IfeDataService.mResponseHandler.sendMessage(msg);
        } else {
            Bundle responseBundle;
            if(Utils.isImageRequest(requestType)) {
                Log.v(TAG, "onResponse: Image bitmap: " + mImageBitmapResponse);
                responseBundle = getResponseBundle(1, mJob.getRequestType(), mJob.getRequestId());
            } else {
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
                msg.what = 12;
            } else if(Utils.isBroadcastMapService(requestType)) {
                msg.what = 22;
            } else if(Utils.isMetadataService(requestType)) {
                msg.what = 2;
            } else if(Utils.isSeatService(requestType)) {
                msg.what = 31;
            } else if(Utils.isAirportInfoService(requestType)) {
                msg.what = 42;
            } else if(Utils.isSystemService(requestType)) {
                msg.what = 52;
            } else if(Utils.isParentalControlGetRequest(requestType) || Utils.isParentalControlSetRequest(requestType)) {
                msg.what = 62;
            } else if(Utils.isCatalogRequest(requestType) || Utils.isCatalogAdjustmentRequest(requestType)) {
                msg.what = 72;
            } else if(Utils.isSessionRequest(requestType)) {
                msg.what = 82;
            } else if(Utils.isComponentUploadRequest(requestType)) {
                msg.what = 92;
            } else if(Utils.isServiceDiscoveryRequest(requestType)) {
                msg.what = 102;
            } else if(Utils.isAnalyticsRequest(requestType)) {
                msg.what = 112;
            } else if(Utils.isExtvMetadataRequest(requestType)) {
                msg.what = 107;
            }
            msg.arg1 = mJob.getRemoteRefId();
            msg.obj = mJob.getRequestId();
            msg.setData(responseBundle);
            IfeDataService.mResponseHandler.sendMessage(msg);

        }
    }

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

    private Bundle getErrorBundle() {
        Bundle responseBundle = new Bundle();
        responseBundle.putInt("error", mError.getErrorId());
        return responseBundle;
    }
}
