/*
 * Lists required apps loaded by RequiredAppListLoader and helps the user get each one. An app with
 * a UUID is installed through AppInstaller; otherwise the Play Store is tried first as an app URL,
 * then as a web URL. When neither can be opened, a dialog shows the web URL with a copy button
 * handled by onClick. Policy update events of type 0 reload the list on the main thread.
 */
package app.screens;

import app.device.AppInstaller;
import app.events.PolicyUpdateEvent;
import app.intents.IntentResolver;
import app.kiosk.RequiredAppListLoader;
import app.logging.Logger2;
import app.module.RequestFactory;
import app.resources.IdIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.store.IconLoader;
import app.ui.PolicedAppAdapter;
import app.ui.fragments.BaseListFragment;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.mdm.PolicedApp;
import com.misalia.relution.model.entities.mdm.RequiredApp;
import com.misalia.relution.model.policies.AppComplianceConfigurationService;
import com.misalia.threading.Task3;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RequiredAppFragment extends BaseListFragment implements View.OnClickListener {

    IconLoader appStore;
    RequestFactory complianceService;
    AppInstaller appInstaller;

    /**
     * Returns true only when some activity can handle the URL and was started; false lets the
     * caller try the next option.
     */
    private boolean openUrl(String url) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            if (IntentResolver.canHandle(getContext(), intent)) {

                startActivity(intent);
                return true;
            }

        } catch (ActivityNotFoundException ex) {
            // A handler can still be missing at start time despite the check; that is logged and
            // the method returns false.
            Logger2.error(ex, "Unable to start activity: %s", url);
        }

        return false;
    }

    @Override
    protected int getLayoutId() {
        return StringIds.fragment_required_apps;
    }

    @Override
    protected PolicedAppAdapter createAdapter() {
        PolicedAppAdapter adapter = new PolicedAppAdapter(complianceService, appStore);
        adapter.setSubtitleRes(ResourceIds.required_apps_subtitle);
        adapter.setDisabledText(ResourceIds.required_apps_disabled_text);
        adapter.setEnabledText(ResourceIds.required_apps_enabled_text);
        adapter.setInstalled(true);
        return adapter;
    }

    @Override
    protected int getErrorMessageRes() {
        return ResourceIds.required_apps_error;
    }
    @Override
    protected int getLoadingMessageRes() {
        return android.R.anim.slide_in_left;
    }
    @Override
    protected int getLoadingIconRes() {
        return android.R.anim.slide_out_right;
    }

    @Override
    public void onAppAction(PolicedApp app) {

        // Entries in this list must be RequiredApp instances; the cast throws otherwise.
        RequiredApp requiredApp = (RequiredApp) app;
        // With a UUID the app is installed directly and no store is opened.
        if (requiredApp.getAppUuid() != null) {

            appInstaller.install(requiredApp);
            return;
        }

        // open play store app
        String packageName = app.getPackageName();
        if (openUrl("market://details?id=" + packageName))
            return;

        // open play store web
        if (openUrl("http://play.google.com/store/apps/details?id=" + packageName))
            return;

        // show dialog saying no store app is available
        String title = getString(ResourceIds.store_unavailable_message, app.getDisplayName());
        // The same web URL is shown in the dialog and stored on the copy button for the clipboard.
        String subtitle = "http://play.google.com/store/apps/details?id=" + packageName;

        View dialog = View.inflate(getContext(), StringIds.dialog_store_link, null);

        TextView tvTitle = dialog.findViewById(IdIds.text_title);
        EditText etPackage = dialog.findViewById(IdIds.edit_url);
        ImageButton btnCopy = dialog.findViewById(IdIds.button_copy);
        btnCopy.setOnClickListener(this);
        // The tag carries the URL so onClick can copy it without holding the dialog views.
        btnCopy.setTag(subtitle);

        tvTitle.setText(title);
        etPackage.setText(subtitle);

        // The positive button has no listener and just closes the dialog.
        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setPositiveButton(ResourceIds.store_unavailable_button, null)
                .setTitle(ResourceIds.store_unavailable_title)
                .setView(dialog)
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {

        // Only the copy button is handled; other clicks are ignored.
        if (v.getId() == IdIds.button_copy) {

            String text = (String) v.getTag();
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("URL", text);
            // getSystemService may return null, in which case nothing is copied.
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PolicyUpdateEvent event) {

        if (event.type == 0) {
            reload(false);
        }
    }

    @Override
    protected Task3 createStoreRequest(AppComplianceConfigurationService config, StoreData compliancePackagesLink, Task3.Callback callback) {
        // configLoader comes from BaseListFragment; the loader also gets compliancePackagesLink.
        return new RequiredAppListLoader(configLoader, config, compliancePackagesLink, callback);
    }
}
