/*
 * Hands the serial number to DeviceEnrollTask as its string argument, with null for the one after
 * it, and supplies enrollDevice, which queues an auto-enroll request for that serial.
 */
package app.kiosk;

import app.device.DeviceComplianceService;
import app.mdm.Callbacks;
import app.module.RequestFactory;
import app.session.SessionHolder;

import com.android.volley.RequestQueue;
import com.misalia.relution.model.entities.mdm.DeviceModel;

import database.AppDatabase;

/**
 * Enrolls this device by its serial number, for a device the server knows in advance (device
 * catalog).
 */
public class SerialEnrollTask extends DeviceEnrollTask {

    public SerialEnrollTask(SessionHolder sessionHolder, RequestQueue requestQueue, DeviceComplianceService complianceService,
                            Callbacks deviceModelProvider, RequestFactory api, AppDatabase database, String serialNumber, Callback callback) {
        super(sessionHolder, requestQueue, complianceService, deviceModelProvider, api, database, serialNumber, null, callback);
    }

    @Override
    protected void enrollDevice(DeviceModel deviceModel, String serialNumber) {
        // Built from the serial number and the device model; its answer goes to a new
        // EnrollmentListener of the base class.
        requestQueue.add(api.autoEnrollRequest(serialNumber, deviceModel, new EnrollmentListener()));
    }
}
