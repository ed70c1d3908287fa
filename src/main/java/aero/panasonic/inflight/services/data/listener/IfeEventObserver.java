package aero.panasonic.inflight.services.data.listener;

/**
 * Contract for observers that forward IFE changes to three independent listener kinds. Each setter
 * replaces one kind only; onDestroy unregisters all of them.
 */
public interface IfeEventObserver {
    
    /**
     * Destroy observer. Unregisters all listeners
     */
    void onDestroy();
    
    /**
     * Set listener for flight data changes
     * @param ffdListener Listener for flight data changes
     */
    void setFlightDataListener(FlightDataListener ffdListener);
    
    /**
     * Set listener for metadata changes 
     * @param mdListener Listener for metadata changes
     */
    void setMetadataListener(MetadataListener mdListener);
    
    /**
     * Set listener for system event changes 
     * @param seListener Listener for system event changes
     */
    void setSystemEventListener(SystemEventListener seListener);

}
