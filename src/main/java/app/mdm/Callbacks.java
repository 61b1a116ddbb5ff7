package app.mdm;

import com.misalia.relution.model.entities.mdm.DeviceModel;
import com.misalia.relution.model.entities.mdm.PackageModel;
import com.misalia.threading.Task3;

import java.util.List;

/**
 * The source of what the device reports about itself: its record, its details and its installed
 * apps. Results arrive through a {@link ResultCallback}.
 */
public interface Callbacks {

    /** Builds the device record (a {@link DeviceModel}) with the current push token. */
    void fetchDevice(ResultCallback callback);

    default void getDeviceModel(ResultCallback callback) {
        fetchDevice(callback);
    }

    /** One record per installed package. */
    List<PackageModel> buildPackageModels(DeviceModel device);

    /** Gathers the device's details (a {@code DeviceDetailsModel}). */
    void loadDeviceDetails(ResultCallback callback);

    /** Tells the callback, if any, that the work is done, without a result. */
    static void notifyDone(Task3.Callback callback) {
        if (callback != null) {
            callback.onSuccess(null, null);
        }
    }

    interface ResultCallback {
        /** The result, or the error that kept it from being made. */
        void onResult(Object result, Throwable error);
    }
}
