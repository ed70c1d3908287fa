/*
 * An empty class, with no fields or methods.
 */
package aero.panasonic.inflight.services.utils;

public class Constants {
}
