package aero.panasonic.inflight.services.mediaplayer;

/**
 * One media manager request as queued on the RequestQueue: job id, request type and URL.
 */
class MediaManagerRequestData {

    protected int mJobID;
    protected int mReqType;

    protected String getMMReqURL() {
        // TODO(P6)
        return null;
    }
}
