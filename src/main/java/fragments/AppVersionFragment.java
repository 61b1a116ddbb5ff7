/*
 * Shows one store version, chosen by the uuid in the fragment arguments. onResume subscribes to
 * the event bus and asks the store for data. onStoreUpdated resolves the version and binds it, and
 * matching status events bind it again. appStore and appLauncher are public fields that must be
 * set before the view is created and resumed. Both subscriptions end in onPause, so no updates
 * arrive while the page is paused.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.misalia.relution.R;
import com.misalia.relution.core.events.AppEvent;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.ui.activities.AppDescriptionActivity;
import com.misalia.relution.ui.activities.AppGalleryActivity;
import com.misalia.relution.ui.activities.AppTechDetailsActivity;
import com.misalia.relution.ui.fragments.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.device.AppLauncher;
import app.events.AppStatusEvent;
import services.AppStore;

/**
 * A page of an app's detail screen: one version, with the action for its state (install, update
 * or open), its progress while it is downloaded and installed, and the ways to its description,
 * screenshots and technical details.
 */
public class AppVersionFragment extends BaseFragment implements AppStore.SyncListener {

    /**
     * The same key carries the uuid in the arguments and in the intents started by open.
     */
    private static final String EXTRA_VERSION_UUID = "com.misalia.relution.constants.EXTRA_VERSION_UUID";

    public AppStore appStore;
    public AppLauncher appLauncher;

    private AppVersionModel version;
    private TextView info;
    private TextView status;
    private Button action;

    public static AppVersionFragment newInstance(final String versionUuid) {
        final AppVersionFragment fragment = new AppVersionFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(EXTRA_VERSION_UUID, versionUuid);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_app_version, container, false);
        info = view.findViewById(R.id.app_version_info);
        status = view.findViewById(R.id.app_version_status);
        action = view.findViewById(R.id.app_version_action);
        action.setOnClickListener(v -> appLauncher.accepts(version));
        view.findViewById(R.id.app_version_description).setOnClickListener(v -> open(AppDescriptionActivity.class));
        view.findViewById(R.id.app_version_gallery).setOnClickListener(v -> open(AppGalleryActivity.class));
        view.findViewById(R.id.app_version_tech).setOnClickListener(v -> open(AppTechDetailsActivity.class));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // The store answers through onStoreUpdated, which is where the version is first resolved.
        appStore.fetchIfNeeded(this, false);
    }

    @Override
    public void onPause() {
        // Both unsubscriptions happen before super.onPause, so neither source calls back into a
        // paused page.
        EventBus.getDefault().unregister(this);
        appStore.unregister(this);
        super.onPause();
    }

    @Override
    public void onStoreUpdated(final AppStore sender, final StoreData storeData) {
        // The version is looked up again on every store update. If the uuid is absent from the
        // data, version becomes null and the views keep their last content.
        version = storeData.getVersionByUuid(requireArguments().getString(EXTRA_VERSION_UUID));
        if (version != null && getView() != null) {
            // refresh is called on the version before bind reads its state.
            version.refresh();
            bind();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final AppStatusEvent event) {
        // The comparison is by identity, so an event counts only if it carries the instance that
        // the store supplied.
        if (version != null && event.version == version && getView() != null) {
            bind();
        }
    }

    private void bind() {
        info.setText(getString(R.string.app_version_info, version.getVersionName(), version.getReleaseState()));
        getView().findViewById(R.id.app_version_gallery).setVisibility(version.getScreenshotCount() > 0 ? View.VISIBLE : View.GONE);
        final AppEvent event = version.getLastEvent();
        if (event != null && event.type == AppEvent.DOWNLOADING) {
            // With no progress or a negative percent the plain downloading text is shown; with a
            // percent of 40 the progress text is shown with 40.
            status.setText(event.progress == null || event.progress.percent < 0
                    ? getString(R.string.app_status_downloading)
                    : getString(R.string.app_status_download_progress, event.progress.percent));
        } else if (event != null && event.type == AppEvent.INSTALLING) {
            status.setText(R.string.app_status_installing);
        } else {
            status.setText(null);
        }
        // The action is enabled only when the version has no last event.
        action.setEnabled(event == null);
        // States 0 and 2 show open, state 3 shows update (the state that AppStatusMessage reports
        // as an update), and any other state shows install.
        switch (version.getInstallationState()) {
            case 0:
            case 2:
                action.setText(R.string.app_action_open);
                break;
            case 3:
                action.setText(R.string.app_action_update);
                break;
            default:
                action.setText(R.string.app_action_install);
        }
    }

    private void open(final Class<?> screen) {
        // open does nothing until a version has been bound, and then passes its uuid to the
        // started screen.
        if (version != null) {
            startActivity(new Intent(getActivity(), screen).putExtra(EXTRA_VERSION_UUID, version.getUuid()));
        }
    }
}
