/*
 * Callbacks that follow an Android activity's lifecycle, along with compliance checks, events,
 * back presses, low memory and refresh requests, for an implementer to receive.
 */
package app.action;

import android.content.Context;
import android.os.Bundle;

public interface ActivityLifecycle {

    void onAttach(Context context);

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void checkCompliance();

    void onSaveState(Bundle outState);

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onStart();

    void onBackPressed();

    void onLowMemory();

    void onEvent(Context context, String action);

    void onRefresh();
}
