package com.misalia.relution.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.misalia.relution.Relution;

import org.greenrobot.eventbus.EventBus;

import app.action.ActionSender;
import app.device.ActionService;
import app.device.DeviceComplianceService;
import app.device.ViolationHistorySender;
import app.device.ViolationSender;
import app.logging.Logger2;
import base.BaseReceiver;
import events.StatusEvent;

import com.misalia.relution.services.SseWorker;

/**
 * Watches the connection: tells the screens when the device goes online or offline, and answers
 * the data state and the roaming state that the policies depend on. When the device is online it
 * sends what waited for the network (action states, pending actions, violations and their
 * history) and reads its server-sent events again; the compliance, which depends on roaming, is
 * checked on every change.
 */
public class DataStateReceiver extends BaseReceiver {

    public ActionSender deviceState;
    public ActionService connectivityState;
    public DeviceComplianceService batteryState;
    public ViolationSender wifiState;
    public ViolationHistorySender locationState;

    /** Not connected. */
    public static final int DEVICE_OFFLINE = 0;
    /** Connected in the home network. */
    public static final int DEVICE_HOME = 2;
    /** Roaming on mobile data. */
    public static final int DEVICE_ROAMING = 3;
    /** Roaming, but connected through Wi-Fi. */
    public static final int DEVICE_ROAMING_WIFI = 4;

    /**
     * The mobile data state, as TelephonyManager gives it (0 disconnected to 4 disconnecting).
     */
    public static int getDataState() {
        TelephonyManager telephony = (TelephonyManager) Relution.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null ? telephony.getDataState() : TelephonyManager.DATA_DISCONNECTED;
    }

    /**
     * One of DEVICE_OFFLINE, DEVICE_HOME, DEVICE_ROAMING and DEVICE_ROAMING_WIFI.
     */
    public static int getDeviceState() {
        ConnectivityManager connectivity = (ConnectivityManager) Relution.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        if (active == null || !active.isConnected()) {
            return DEVICE_OFFLINE;
        }
        TelephonyManager telephony = (TelephonyManager) Relution.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null || !telephony.isNetworkRoaming()) {
            return DEVICE_HOME;
        }
        return active.getType() == ConnectivityManager.TYPE_WIFI ? DEVICE_ROAMING_WIFI : DEVICE_ROAMING;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.debug("DataStateReceiver.onReceive(%s)", intent);
        super.onReceive(context, intent);
        boolean online = getDeviceState() != DEVICE_OFFLINE;
        EventBus.getDefault().post(new StatusEvent(online ? StatusEvent.ONLINE : StatusEvent.OFFLINE));
        batteryState.checkCompliance();
        if (online) {
            deviceState.processPending(false);
            connectivityState.processActions();
            wifiState.sendViolations(false, null);
            locationState.sendViolationHistory(false);
            SseWorker.start(context);
        }
    }
}
