/*
 * Checked exception thrown by SystemServiceInfoController.getServiceState with only a message, so
 * callers must handle an empty or unknown code.
 */
package aero.panasonic.inflight.services.servicecontrol;

/**
 * Thrown for a service code that is empty or not in the available services list.
 */
public class SystemServiceInvalidServiceCodeException extends Exception {
    private static final long serialVersionUID = 6516512440393466519L;

    public SystemServiceInvalidServiceCodeException(String message) {
        super(message);
    }
}
