/*
 * Marks a row source that supplies traffic statistics rows.
 */
package app.status.properties;

import app.ui.DatabaseTableAdapter;

public interface TrafficStatsMarker extends DatabaseTableAdapter.RowSource {
}
