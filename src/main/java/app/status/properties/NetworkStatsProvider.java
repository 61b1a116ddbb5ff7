/*
 * Builds the connection section. It shows the server URL in bold and the organization from the
 * stored credentials. It then shows the mobile data state, the data saver state, the time of the
 * newest recorded network entry, and the last HTTP entry with its status code and duration. Unlike
 * the PropertiesSource subclasses, it implements the row source directly and creates its own
 * Properties in createRows. Credential rows are always added before network rows.
 */
package app.status.properties;

import app.device.NetworkStatus;
import app.net.UrlUtils;
import app.resources.ResourceIds;
import app.session.SessionHolder;
import app.stats.NetworkStatsStore;
import app.formatting.DateFormatting;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import com.misalia.relution.model.entities.common.NetworkStatsEntry;
import com.misalia.relution.model.entities.common.Properties;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.receiver.DataStateReceiver;

import java.util.List;

public class NetworkStatsProvider implements NetworkStatsMarker {

    private final Context context;
    private final NetworkStatsStore networkStats;
    private final SessionHolder securityManager;
    private final NetworkStatus dataSaver;

    public NetworkStatsProvider(final Context context, final NetworkStatsStore networkStats, final SessionHolder securityManager, final NetworkStatus dataSaver) {
        this.context = context;
        this.networkStats = networkStats;
        this.securityManager = securityManager;
        this.dataSaver = dataSaver;
    }

    /**
     * The credentials need a non-null organization, because its name is read without a check.
     */
    private void addCertificateRows(final Properties result, final DeviceCredentials credentials) {
        result.addProperty(ResourceIds.server_url, UrlUtils.format(credentials.getServerUrl()))
                .withTypeface(Typeface.DEFAULT_BOLD);

        result.addProperty(ResourceIds.organization, credentials.getOrganization().getName());
    }

    private void addNetworkRows(final Properties result) {
        result.addProperty(ResourceIds.data_state, dataStateLabel());
        result.addProperty(ResourceIds.data_saver, dataSaverLabel())
                .withTypeface(Typeface.DEFAULT_BOLD);

        // The newest entry is passed to findLastHttpEntry, which supplies the HTTP row. When no
        // HTTP entry is found, that row gets a null value and no duration row is added.
        final NetworkStatsEntry lastReceived = networkStats.getLastEntry();
        final NetworkStatsEntry lastHttp = networkStats.findLastHttpEntry(lastReceived);

        final String timeText = formatTime(lastReceived);
        result.addProperty(ResourceIds.last_time, timeText);
        if (lastHttp != null) {
            final String httpTimeText = formatTime(lastHttp);
            // For example, a status code of 200 shows as the formatted time followed by " (HTTP
            // 200)".
            result.addProperty(ResourceIds.last_http_time, "%s (HTTP %d)", httpTimeText, lastHttp.getStatusCode());
            result.addTimeSpan(ResourceIds.last_duration, lastHttp.getNetworkTime());
        } else {
            result.addProperty(ResourceIds.last_http_time, (String) null);
        }

    }

    /**
     * A null record gives null text. A timestamp from today uses one format resource and any other
     * day uses the other, so the resource choice depends only on DateFormatting.isToday.
     */
    private String formatTime(final NetworkStatsEntry record) {
        if (record == null) return null;
        long millis = record.getTime();
        int formatResource = DateFormatting.isToday(millis) ? 286326792 : 286326789;
        return DateFormatting.format(millis, formatResource);
    }

    /**
     * The data state is read only when access is granted or not required; otherwise the row
     * reports a missing permission. Codes 0 to 4 map to named states, and any other code, for
     * example 7, gives unknown.
     */
    private int dataStateLabel() {
        if (dataSaver.hasDataStateAccess() || !NetworkStatus.requiresDataStateAccess()) {
            int networkConnectivityStatus = DataStateReceiver.getDataState();
            switch (networkConnectivityStatus) {
                case 0: return ResourceIds.data_state_disconnected;
                case 1: return ResourceIds.data_state_connecting;
                case 2: return ResourceIds.data_state_connected;
                case 3: return ResourceIds.data_state_suspended;
                case 4: return ResourceIds.data_state_disconnecting;
                default: return ResourceIds.data_state_unknown;
            }
        } else {
            return ResourceIds.data_state_permission_missing;
        }
    }

    /**
     * On API 33 and later, a missing phone state permission is reported before the data saver is
     * checked at all.
     */
    private int dataSaverLabel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !NetworkStatus.hasPhoneStatePermission(context)) return ResourceIds.permission_missing;
        if (!NetworkStatus.isDataSaverActive()) return ResourceIds.data_saver_inactive;
        return ResourceIds.data_saver_active;
    }

    /**
     * Builds a new Properties on each call, so the rows reflect current credentials and
     * statistics.
     */
    @Override
    public List createRows() {
        final DeviceCredentials credentials = securityManager.getCredentials();
        final Properties result = new Properties(context);

        addCertificateRows(result, credentials);
        addNetworkRows(result);

        return result.asList();
    }
}
