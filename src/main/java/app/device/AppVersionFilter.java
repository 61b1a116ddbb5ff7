/*
 * Predicate that decides whether an AppVersionModel passes a filter.
 */
package app.device;

import com.misalia.relution.model.entities.app.AppVersionModel;

public interface AppVersionFilter {
    boolean accepts(AppVersionModel reference);
}
