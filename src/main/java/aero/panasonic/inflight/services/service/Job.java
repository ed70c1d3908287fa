/*
 * Holds the parameters of one outbound request: a request id, a remote reference number, a URL, a
 * request type, a service type and, for posts, a parameter map. Callers build it with one of two
 * constructors and hand it on. RequestAdapter reads its service type to pick the queue manager
 * that receives it. Every field stays changeable through the protected setters.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceType;

import java.util.Map;

public class Job {

    /**
     * RequestAdapter.cancelRequest passes an id of this kind to a queue manager to cancel a job.
     */
    private String mRequestId;
    private RequestType mRequestType;
    /**
     * cancelAllRequestByRefId passes a number of this kind to a queue manager, so this value
     * groups jobs for bulk cancellation.
     */
    private int mRemoteRefId;
    private String mRequestUrl;
    private ServiceType mServiceType;
    /**
     * Stays null for jobs built with the GET constructor unless setPostParams is called later;
     * toString prints it as null in that case.
     */
    private Map<String, String> mPostParams;

    /**
     * Constructor for GET request
     * <p>
     * This instantiates a new instance of the <tt>Job</tt> class
     *
     * @param requestId requestId
     * @param refId     refId
     * @param url       url
     * @param type      RequestType
     */
    public Job(int refId, String requestId, String url, RequestType type, ServiceType service) {
        this.mRequestId = requestId;
        this.mRequestType = type;
        this.mRemoteRefId = refId;
        this.mRequestUrl = url;
        this.mServiceType = service;
    }

    /**
     * Constructor for POST request
     * <p>
     * This instantiates a new instance of the <tt>Job</tt> class
     *
     * @param requestId requestId
     * @param refId     refId
     * @param url       url
     * @param type      RequestType
     */
    public Job(int refId, String requestId, String url, RequestType type, Map<String, String> params, ServiceType service) {
        this.mRequestId = requestId;
        this.mRequestType = type;
        this.mRemoteRefId = refId;
        this.mRequestUrl = url;
        this.mPostParams = params;
        this.mServiceType = service;
    }

    protected void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    protected String getRequestId() {
        return this.mRequestId;
    }

    protected void setRemoteRefId(int refId) {
        this.mRemoteRefId = refId;
    }

    protected int getRemoteRefId() {
        return this.mRemoteRefId;
    }

    protected void setRequestUrl(String url) {
        this.mRequestUrl = url;
    }

    protected String getRequestUrl() {
        return this.mRequestUrl;
    }

    protected void setRequestType(RequestType type) {
        this.mRequestType = type;
    }

    protected RequestType getRequestType() {
        return this.mRequestType;
    }

    protected void setPostParams(Map<String, String> params) {
        this.mPostParams = params;
    }

    /**
     * Returns the map set by the POST constructor or setPostParams, despite the different name.
     */
    protected Map<String, String> getRequestParams() {
        return this.mPostParams;
    }

    protected ServiceType getServiceType() {
        return this.mServiceType;
    }

    protected void setServiceType(ServiceType serviceType) {
        this.mServiceType = serviceType;
    }

    @Override
    public String toString() {
        return "Job{"
                + "mRequestId=" + mRequestId
                + ", mRemoteRefId=" + mRemoteRefId
                + ", mRequestUrl=" + mRequestUrl
                + ", mPostParams=" + (mPostParams == null ? "null" : mPostParams.toString())
                + ", mRequestType=" + mRequestType
                + ", mServiceType=" + mServiceType
                + "}";
    }
}
