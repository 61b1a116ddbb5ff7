/*
 * App-local provider type that extends javax.inject.Provider with nothing added.
 */
package app.inject;

public interface Provider extends javax.inject.Provider {
}
