/*
 * Hands the passcode to DeviceEnrollTask as its string argument, with null for the one after it,
 * and supplies enrollDevice, which queues a passcode enrollment request.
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
 * Enrolls this device with an enrollment code (passcode).
 */
public class PasscodeEnrollTask extends DeviceEnrollTask {

    public PasscodeEnrollTask(SessionHolder sessionHolder, RequestQueue requestQueue, DeviceComplianceService complianceService,
                              Callbacks deviceModelProvider, RequestFactory api, AppDatabase database, String passcode, Callback callback) {
        super(sessionHolder, requestQueue, complianceService, deviceModelProvider, api, database, passcode, null, callback);
    }

    @Override
    protected void enrollDevice(DeviceModel deviceModel, String passcode) {
        // The request gets null as its second argument; its answer goes to a new
        // EnrollmentListener of the base class.
        requestQueue.add(api.enrollByPasscodeRequest(passcode, null, deviceModel, new EnrollmentListener()));
    }
}
