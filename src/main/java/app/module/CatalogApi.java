package app.module;

import com.misalia.relution.net.responses.DeviceCatalogProfileResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The device catalog: the enrolment profiles the server holds for a device, by its serial number.
 */
public interface CatalogApi {

    @GET("api/v1/devices/catalog/profiles")
    Call<DeviceCatalogProfileResponse> getProfiles(@Query("serialNumber") String serialNumber);
}
