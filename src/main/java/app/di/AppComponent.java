package app.di;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * The system services, preferences and Firebase objects that the object graph hands on.
 */
public class AppComponent {

    WifiManager provideWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    UsageStatsManager provideUsageStatsManager(Context context) {
        return (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    SharedPreferences provideSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Firebase is there only when the build carries a Firebase project (google-services); without
     * one there is no push service and this is null.
     */
    FirebaseMessaging provideFirebaseMessaging() {
        try {
            return FirebaseMessaging.getInstance();
        } catch (IllegalStateException noFirebaseProject) {
            return null;
        }
    }

    FirebaseCrashlytics provideCrashlytics() {
        return FirebaseCrashlytics.getInstance();
    }

    WorkManager provideContextStore(Context context) {
        return WorkManager.getInstance(context);
    }
}
