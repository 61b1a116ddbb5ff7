package app.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Details of this device sent with a login, so the server can match it to an enrollment.
 */
public class DeviceDetails {
    @Expose
    @SerializedName("serialNumber")
    private String serialNumber;

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
