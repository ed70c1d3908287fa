package aero.panasonic.inflight.services.data.listener;

/**
 * Listener for PAC system events like capsense state or decompression state
 */
public interface SystemEventListener {
    
    /**
     * System event:PA Status changed
     * @param status PA Status in numbers
     */
    void onPaStatusChanged(int status);

    /**
     * System event:Decompression Status changed
     * @param status Decompression status
     */
    void onDecompressionStatusChanged(boolean status);

    /**
     * System event:Capsense state changed (up/down)
     * @param up Capsense state up?
     */
    void onCapsenseStateChanged(boolean up);
    
    /**
     * Error in system events 
     * @param message Error message
     */
    void onError(String message);

}
