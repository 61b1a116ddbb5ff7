/*
 * Checks that the device is enrolled, then fills in a DeviceModel from the data source and sends
 * it to the server. Each callback-based step is turned into a blocking wait, so execute runs
 * straight through on its own thread: fetch the device, load its details, add the location if the
 * flag is set, attach the installed packages, then post the update and wait for the reply. Every
 * wait lasts at most one minute. The outcome is returned as a DownloadError: skipped, success or
 * failure.
 */
package app.device;

import app.logging.Logger2;
import app.mdm.Callbacks;
import app.module.RequestFactory;
import app.request.RelutionRequest;
import app.session.SessionHolder;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.mdm.DeviceDetailsModel;
import com.misalia.relution.model.entities.mdm.DeviceModel;
import com.misalia.relution.net.responses.DeviceResponse;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Sends the record of an enrolled device to the server: the device with its details and its
 * installed apps, and with {@link #FLAG_LOCATION} its location too.
 */
public class DeviceUpdateTask extends Task3<Void> {

    /** Adds the device's last known location to the record. */
    public static final int FLAG_LOCATION = 2;

    private final SessionHolder sessionHolder;
    private final Callbacks dataSource;
    private final RequestFactory api;
    private final RequestQueue requestQueue;
    private final int flags;

    public DeviceUpdateTask(SessionHolder sessionHolder, Callbacks dataSource, RequestFactory api,
                            RequestQueue requestQueue, int flags, Callback callback) {
        super(callback);
        this.sessionHolder = sessionHolder;
        this.dataSource = dataSource;
        this.api = api;
        this.requestQueue = requestQueue;
        this.flags = flags;
    }

    /** Waits at most a minute for the result that the source hands to its callback. */
    private static Object await(SourceCall call) throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Both references are set before the count-down, so once the wait ends they hold whatever
        // the callback passed.
        call.start((value, error) -> {
            result.set(value);
            failure.set(error);
            latch.countDown();
        });
        // A false return means no callback came within the minute; this timeout is thrown out of
        // execute, unlike the reply timeout below, which is returned.
        if (!latch.await(1L, TimeUnit.MINUTES)) {
            throw new TimeoutException();
        }
        // An error wins even if a value came with it; wrapping it lets a Throwable pass through
        // the Exception clause.
        if (failure.get() != null) {
            throw new Exception(failure.get());
        }
        return result.get();
    }

    @Override
    protected DownloadError execute() throws Exception {
        // If the device is not enrolled, nothing is fetched or sent.
        if (!sessionHolder.getCredentials().isEnrolled()) {
            Logger2.debug("Device is not enrolled, its record is not sent");
            return DownloadError.skipped();
        }

        // The casts rely on the data source handing these types to its callback; any other type
        // throws a ClassCastException here.
        DeviceModel device = (DeviceModel) await(dataSource::fetchDevice);
        device.setDeviceDetails((DeviceDetailsModel) await(dataSource::loadDeviceDetails));
        // A bit test, for example flags 3 gives 3 & 2 = 2, so the location is added; flags 1 gives
        // 0, so it is not.
        if ((flags & FLAG_LOCATION) != 0) {
            device.addDeviceLocation();
        }
        // Packages are built last, from the device already filled in above.
        device.setInstalledPackages(dataSource.buildPackageModels(device));

        CountDownLatch latch = new CountDownLatch(1);
        // One reference holds either the DeviceResponse or the VolleyError; the instanceof check
        // below tells them apart.
        AtomicReference<Object> reply = new AtomicReference<>();
        requestQueue.add(api.updateDevice(device, new RelutionRequest.ResponseListener<DeviceResponse>() {
            @Override
            public void onResponse(DeviceResponse response) {
                reply.set(response);
                latch.countDown();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                reply.set(error);
                latch.countDown();
            }
        }));
        // A missing reply becomes a returned failure, not a thrown exception.
        if (!latch.await(1L, TimeUnit.MINUTES)) {
            return DownloadError.failure(new TimeoutException());
        }
        // Any non-error reply counts as success; the response body is not read.
        if (reply.get() instanceof VolleyError) {
            Logger2.warn("Device record not sent: %s", reply.get());
            return DownloadError.failure((VolleyError) reply.get());
        }
        Logger2.info("Device record sent");
        return DownloadError.success();
    }

    /**
     * Lets method references such as dataSource::fetchDevice be passed to await.
     */
    private interface SourceCall {
        void start(Callbacks.ResultCallback callback);
    }
}
