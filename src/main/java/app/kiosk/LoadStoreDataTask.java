/*
 * Sends one apps request with the task as both its success and its error listener, then blocks on
 * a latch until either callback has stored its value. After the wait, a stored error wins;
 * otherwise the stored response's results, the categories and the session's current locale become
 * the success payload.
 */
package app.kiosk;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.net.responses.AppResponse;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.module.RequestFactory;
import app.request.RelutionRequest;
import app.session.SessionHolder;
import permissions.ComplianceState2;

/**
 * Fetches the store's apps and builds the store data from them and the given categories. The
 * result is the StoreData, in the session's locale; the caller applies the permissions.
 */
public class LoadStoreDataTask extends Task3 implements RelutionRequest.ResponseListener<AppResponse> {

    /**
     * Released by whichever callback arrives first; one answer is expected.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private final RequestQueue requestQueue;
    /**
     * Raw list, passed unchanged into the StoreData.
     */
    private final List categories;
    private final RequestFactory api;
    private final SessionHolder sessionHolder;
    private AppResponse response;
    private VolleyError error;

    public LoadStoreDataTask(RequestQueue requestQueue, List categories, ComplianceState2 permissions,
                             RequestFactory api, Callback callback, SessionHolder sessionHolder) {
        super(callback);
        this.requestQueue = requestQueue;
        this.categories = categories;
        this.api = api;
        this.sessionHolder = sessionHolder;
    }

    @Override
    protected DownloadError execute() throws InterruptedException {
        log(Log.DEBUG, "Loading store apps…");
        RelutionRequest request = api.appsRequest(this, this);
        requestQueue.add(request);
        // Each callback writes response or error before counting down, so the stored value is
        // visible here after the wait.
        done.await();
        if (error != null) {
            return DownloadError.failure(error);
        }
        // The locale is read now, after the answer, not when the task was built.
        String locale = sessionHolder.getCredentials().getLocale();
        return DownloadError.success(new StoreData(response.getResults(), categories, locale, "NETWORK"));
    }

    @Override
    public void onResponse(AppResponse response) {
        this.response = response;
        done.countDown();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.error = error;
        done.countDown();
    }
}
