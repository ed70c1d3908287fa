/*
 * Plain holder made by MediaManagerClient.sendRequest for each job; its fields are set only in the
 * constructor.
 */
package aero.panasonic.inflight.services.mediaplayer;

/**
 * One media manager request as queued on the RequestQueue: job id, request type and URL.
 */
class MediaManagerRequestData {

    protected int mJobID;
    protected int mReqType;
    private String mURL;

    protected MediaManagerRequestData(int jobId, int reqType, String url) {
        mJobID = jobId;
        mReqType = reqType;
        mURL = url;
    }

    protected String getMMReqURL() {
        return mURL;
    }
}
