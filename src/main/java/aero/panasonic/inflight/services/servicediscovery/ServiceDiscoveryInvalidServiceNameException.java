/*
 * A checked exception that carries only a message, so any caller that throws it must also catch or
 * declare it.
 */
package aero.panasonic.inflight.services.servicediscovery;

/**
 * Thrown for an empty service name.
 */
public class ServiceDiscoveryInvalidServiceNameException extends Exception {
    private static final long serialVersionUID = -3319871286414869734L;

    public ServiceDiscoveryInvalidServiceNameException(String message) {
        super(message);
    }
}
