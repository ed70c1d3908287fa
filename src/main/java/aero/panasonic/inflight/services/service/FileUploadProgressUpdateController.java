/*
 * Reports one file upload's progress or failure to IfeDataService.mResponseHandler as a Message,
 * with the request's remote reference id in arg1 and its request id in obj. The two-argument
 * constructor leaves mIsError false, so it always produces a progress update.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.cmiFileUpload.FileUploadRequest;

import android.os.Bundle;
import android.os.Message;

public class FileUploadProgressUpdateController implements Runnable{
    private FileUploadRequest mFileUploadRequest;
    private String mProgressResponse;
    private boolean mIsError;

    public FileUploadProgressUpdateController(FileUploadRequest fileUploadRequest, String progressResponse) {
        mFileUploadRequest = fileUploadRequest;
        mProgressResponse = progressResponse;
    }

    public FileUploadProgressUpdateController(FileUploadRequest fileUploadRequest, String progressResponse, boolean isError) {
        mFileUploadRequest = fileUploadRequest;
        mProgressResponse = progressResponse;
        mIsError = isError;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.arg1 = mFileUploadRequest.getRemoteRefId();
        msg.obj = mFileUploadRequest.getRequestId();
        msg.setData(getResponseBundle());

        // The same bundle is sent either way; only the message code changes, to
        // MsgSendComponentError when the error flag is set.
        if(!mIsError){
            msg.what = IfeDataService.MsgSendComponentProgressUpdate;
        }else {
            msg.what = IfeDataService.MsgSendComponentError;
        }
        IfeDataService.mResponseHandler.sendMessage(msg);
    }

    private Bundle getResponseBundle() {
        Bundle responseBundle = new Bundle();
        // The progress text goes under data_response, the key DataResponseController also uses,
        // and the request id is repeated in the bundle.
        responseBundle.putString("data_response", mProgressResponse);
        responseBundle.putString("request_id", mFileUploadRequest.getRequestId());

        return responseBundle;
    }
}
