package aero.panasonic.inflight.services.data.listener;

/**
 * Listener for changes of the Ife metadata
 */
public interface MetadataListener {

    /**
     * A category of the metadata was received
     * @param category the category
     */
    void onCategoryReceived(String category);
}
