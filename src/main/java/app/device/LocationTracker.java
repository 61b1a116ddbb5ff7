/*
 * Wraps Android's LocationManager to give a current location and to report location changes to a
 * single callback. The constructor registers for passive updates at once, and setCallback starts
 * active tracking on the best enabled provider chosen by coarse Criteria. onLocationChanged caches
 * each fix. getLastLocation prefers that cache, then the last known GPS, network and passive
 * fixes, then a 0/0 placeholder. Every registration and removal is gated on fine-location
 * permission, and a missing provider or permission is reported through the callback as network
 * unavailable.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.misalia.relution.Relution;

import java.util.Objects;

import java.util.concurrent.TimeUnit;
import timber.log.Timber;

public class LocationTracker implements LocationListener {
    private final LocationManager locationManager;
    private Context context;
    private LocationCallback callback;
    /**
     * Set only by onLocationChanged, even when no callback is registered, and kept after stop().
     */
    private Location lastLocation;
    /**
     * True while active updates are requested, or while setCallback is about to request them.
     */
    private boolean tracking;

    // Placeholder location at 0/0 used when no real fix is available
    private Location fallbackLocation() {
        Location location = new Location(LocationManager.PASSIVE_PROVIDER);
        location.setTime(System.currentTimeMillis());
        location.setLatitude(0.0);
        location.setLongitude(0.0);
        location.setAltitude(0.0);
        return location;
    }

    /**
     * Tries providers from most to least precise: GPS, then network, then passive, then the 0/0
     * placeholder. With permission and no exception, the result is never null.
     */
    private Location queryLocation() {
        // A result other than PERMISSION_GRANTED means fine location is not granted. In that case
        // the 0/0 placeholder is returned instead of null.
        if (ContextCompat.checkSelfPermission(Relution.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return fallbackLocation();
        } else {
            Location location = null;
            try {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }

                if (location == null) {
                    location = fallbackLocation();
                }
            } catch (NullPointerException exception) {
                // If a lookup throws, the fallback is skipped and the value found so far is
                // returned; when the GPS lookup itself throws, this is null.
                Timber.e(exception);
            }

            return location;
        }
    }

    private void notifyUnavailable(String provider) {
        if (null != callback) {
            callback.onLocationUnavailable(provider);
        }
    }

    /**
     * removeUpdates(this) drops every registration made with this listener, so the passive
     * registration from the constructor ends too.
     */
    private void stopUpdates() {
        if (ContextCompat.checkSelfPermission(Relution.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(this);
        }

        tracking = false;
    }

    /**
     * Without permission, or when only the passive provider is available, the callback hears that
     * the network provider is unavailable and tracking is reset to false.
     */
    private void requestUpdates() {
        if (ContextCompat.checkSelfPermission(Relution.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            notifyUnavailable(LocationManager.NETWORK_PROVIDER);
            tracking = false;
        } else {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setBearingAccuracy(Criteria.NO_REQUIREMENT);
            criteria.setCostAllowed(true);
            criteria.setHorizontalAccuracy(Criteria.ACCURACY_LOW);
            criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
            criteria.setSpeedRequired(false);
            criteria.setSpeedAccuracy(Criteria.NO_REQUIREMENT);
            criteria.setVerticalAccuracy(Criteria.NO_REQUIREMENT);
            String provider = locationManager.getBestProvider(criteria, true);
            // A passive result means no active provider fits, so no active request is made.
            if (Objects.equals(provider, LocationManager.PASSIVE_PROVIDER)) {
                notifyUnavailable(LocationManager.NETWORK_PROVIDER);
                tracking = false;
            } else {
                tracking = true;
                // One minute, 60000 ms, with a minimum distance of 0, so only time limits updates.
                // The main looper delivers callbacks on the main thread.
                long minTime = TimeUnit.MINUTES.toMillis(1L);
                Looper looper = Looper.getMainLooper();
                locationManager.requestLocationUpdates(minTime, 0.0F, criteria, this, looper);
            }
        }
    }

    /**
     * Registers passive updates at most every 60000 ms and 100 m, and only when fine location is
     * granted. It checks the stored context rather than the app context.
     */
    private void registerPassive() {
        if (this.context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        } else {
            long minTime = TimeUnit.MINUTES.toMillis(1L);
            Looper looper = Looper.getMainLooper();
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, minTime, 100.0F, this, looper);
        }
    }

    /**
     * A cached fix from onLocationChanged wins over any provider lookup.
     */
    public Location getLastLocation() {
        return lastLocation != null ? this.lastLocation : queryLocation();
    }

    public boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean hasLocationFeature() {
        PackageManager packageManager = Relution.getAppContext().getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }

    public boolean isNetworkEnabled() {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public boolean isTracking() {
        return this.tracking;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        if (this.callback != null) {
            this.callback.onLocationChanged(location);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Forwards the disabled provider's name unchanged, unlike requestUpdates, which always
        // reports the network provider.
        notifyUnavailable(provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Replaces any earlier callback. tracking is set before requestUpdates so that repeated calls
     * do not register twice; if requestUpdates fails it resets tracking, and the next setCallback
     * tries again.
     */
    public void setCallback(LocationCallback callback) {
        this.callback = callback;
        if (false == tracking) {
            tracking = true;
            requestUpdates();
        }

    }

    /**
     * Updates are stopped before the callback is cleared, so later provider events reach no one.
     */
    public void stop() {
        stopUpdates();
        callback = null;
    }

    public interface LocationCallback {
        void onLocationChanged(Location location);

        void onLocationUnavailable(String provider);
    }

    /**
     * Passive updates start as soon as the tracker exists, before any callback is set.
     */
    public LocationTracker(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.registerPassive();
    }
}
