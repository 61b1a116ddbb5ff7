/*
 * Marker type for factory providers; it adds no methods.
 */
package app.inject;

public interface Factory extends Provider {
}
