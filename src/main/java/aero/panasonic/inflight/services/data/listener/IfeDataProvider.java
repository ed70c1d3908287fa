package aero.panasonic.inflight.services.data.listener;

/**
 * Provides the current state of the Ife system
 */
public interface IfeDataProvider {

    /**
     * @return PA status in numbers, see {@link SystemEventListener#onPaStatusChanged(int)}
     */
    int getPaState();

    /**
     * @return Decompression status
     */
    boolean getDecompressionStatus();

    /**
     * @return Weight on wheels status
     */
    boolean getWeightOnWheelsStatus();
}
