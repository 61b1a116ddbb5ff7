package app.action;

/**
 * A policy configuration as the policy checker sees it: an item known by its uuid.
 */
public interface Identifiable {

    String getUuid();
}
