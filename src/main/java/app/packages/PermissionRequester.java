package app.packages;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Arrays;

import app.resources.ResourceIds;
import app.logging.Logger2;

/**
 * This class simplifies requesting a dangerous permission or a set of permissions.
 */
@SuppressWarnings("WeakerAccess")
public class PermissionRequester {
    private final Context context;
    private final PermissionHost host;
    private final String[] permissions;
    private final String prefKey;
    private final PermissionCallback callback;

    /**
     * Set once the rationale dialog is shown and never reset, so each instance shows it at most
     * once.
     */
    private boolean rationaleShown;
    /**
     * Captured just before the system request. True only when no permission wanted a rationale
     * then, which gates the settings dialog on the result.
     */
    private boolean settingsNeeded;
    private Intent settingsIntent;

    private int requestCode;
    private int rationaleTitleId;

    /**
     * Creates a new instance for the given activity.
     * <p/>
     * The activity must implement {@link PermissionRequester.PermissionCallback}, which receives the results.
     *
     * @param activity    the activity
     * @param permission  the permission to request
     * @param permissions optional additional permissions to request
     */
    public PermissionRequester(Activity activity, String permission, String... permissions) {
        this.host = new ActivityPermissionHost(activity);
        this.context = activity;
        // The cast fails at construction if the activity does not implement PermissionCallback.
        this.callback = (PermissionCallback) activity;

        this.permissions = new String[permissions.length + 1];
        this.permissions[0] = permission;
        if (permissions.length > 0) {
            System.arraycopy(permissions, 0, this.permissions, 1, permissions.length);
        }

        // Combines the first permission with a hash of the whole array, so sets sharing a first
        // permission keep separate "requested before" flags. The hash depends on order, so the
        // same permissions listed differently get their own key.
        this.prefKey = permission + Arrays.hashCode(this.permissions);
    }

    /**
     * Creates a new instance for the given fragment.
     * <p/>
     * The fragment must implement {@link PermissionRequester.PermissionCallback}, which receives the results.
     *
     * @param fragment    the fragment
     * @param permission  the permission to request
     * @param permissions optional additional permissions to request
     */
    public PermissionRequester(Fragment fragment, String permission, String... permissions) {
        this.host = new FragmentPermissionHost(fragment);
        // The fragment must be attached here, since its context is stored and used for
        // preferences, checks and dialogs.
        this.context = fragment.getContext();
        this.callback = (PermissionCallback) fragment;

        this.permissions = new String[permissions.length + 1];
        this.permissions[0] = permission;
        if (permissions.length > 0) {
            System.arraycopy(permissions, 0, this.permissions, 1, permissions.length);
        }

        this.prefKey = permission + Arrays.hashCode(this.permissions);
    }

    /**
     * Starts request permissions from a dialog.
     *
     * @param instance the instance
     */
    static void requestPermissionsFromDialog(PermissionRequester instance) {
        instance.requestMissingPermissions();
    }

    /**
     * Starts the app's settings from a dialog.
     *
     * @param instance the instance
     */
    static void startSettingsFromDialog(PermissionRequester instance) {
        instance.startSettingsIntent();
    }

    /**
     * Starts the app details settings from a dialog.
     *
     * @param instance the instance
     */
    static void openAppDetailsFromDialog(PermissionRequester instance) {
        instance.openAppDetailsSettings();
    }

    /**
     * Returns a flag whether the permission was requested before, is persisted across sessions.
     *
     * @return {@code true} if the permission was requested before, otherwise {@code false}
     */
    private boolean wasRequestedBefore() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        return prefs.getBoolean(this.prefKey, false);
    }

    /**
     * Checks whether the rationale should be shown or not.
     *
     * @param context    the context
     * @param permission the permission
     * @return {@code false} if permission is granted, was never requested or the user did not check the never ask again option,
     * otherwise {@code true}
     */
    private boolean shouldShowRationaleFor(Context context, String permission) {
        // True only for a permission that is not granted, was requested before, and for which the
        // system no longer wants a rationale. Callers treat that as a permanent denial, and it is
        // passed as "forever" to onPermissionDenied.
        if (isPermissionGranted(context, permission)) {
            // permission is granted, never ask for it, unless it gets revoked
            return false;
        }

        if (!wasRequestedBefore()) {
            // permission was never requested, so don't show the rationale dialog
            return false;
        }

        // check if we should show the rationale
        return !this.host.shouldShowRationale(permission);
    }

    /**
     * Checks whether a specific permission is granted or not.
     *
     * @param context    the context
     * @param permission the permission to check
     * @return {@code true} if the permission is granted, otherwise {@code false}
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        int permissionState = ContextCompat.checkSelfPermission(context, permission);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the missing permissions.
     */
    private void requestMissingPermissions() {
        this.host.requestPermissionsFrom(this.permissions, this.requestCode);
    }

    /**
     * Saves the flag that the permission was just requested for persisted usage later.
     *
     * @param newState the new state
     */
    private void saveRequestedFlag(boolean newState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(this.prefKey, newState);
        editor.apply();
    }

    /**
     * Evaluates whether any rationale should be shown.
     *
     * @return {@code true} if any permission required a rationale, otherwise {@code false}
     */
    private boolean shouldShowAnyRationale() {
        // Granted permissions normally report no rationale, so only missing ones can make this
        // true.
        for (String permission : this.permissions) {
            if (this.host.shouldShowRationale(permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts the app's settings activity to manually enable permissions.
     */
    private void startSettingsIntent() {
        this.context.startActivity(this.settingsIntent);
    }

    /**
     * Shows the dialog containing the rationale explaining the reason why permissions are needed.
     *
     * @param rationaleTitleId the rationale resource ID
     */
    private void showRationaleDialog(int rationaleTitleId) {
        DialogInterface.OnClickListener listener = new RationaleDialogListener();

        this.rationaleShown = true;

        new AlertDialog.Builder(this.context).setMessage(rationaleTitleId)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /**
     * Opens the app's details settings activity.
     */
    private void openAppDetailsSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", this.context.getPackageName(), null);
            intent.setData(uri);
            // Uses the same request code so the owner can recognize the return. A missing settings
            // activity shows an error toast instead.
            this.host.startActivityForResult(intent, this.requestCode);
        } catch (ActivityNotFoundException ex) {
            Logger2.logExceptionWithMessage(ex, "Unable to start app details activity");
            String noActivityMessage = this.context.getString(ResourceIds.error_app_details_unavailable);
            ToastHelper.showMessage(ResourceIds.error_title, noActivityMessage);
        }
    }

    /**
     * Displays a dialog to ask the user to enable the permissions.
     *
     * @param messageResourceId the resource ID containing the message explaining why permissions are needed
     */
    private void showSettingsDialog(int messageResourceId) {
        // The listener opens app details for the main choice and starts settingsIntent for the
        // neutral one. Cancel just closes the dialog.
        SettingsDialogListener listener = new SettingsDialogListener();
        String permissionsHint = this.context.getString(messageResourceId);
        String message = this.context.getString(ResourceIds.permission_settings_message, permissionsHint);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, listener)
                .setPositiveButton(ResourceIds.permission_app_settings, listener);

        // The neutral choice exists only with a supplied intent, because startSettingsIntent has
        // nothing else to start.
        if (this.settingsIntent != null) {
            builder.setNeutralButton(ResourceIds.permission_settings, listener);
        }

        builder.show();
    }

    /**
     * This method checks whether the permissions needs to be requested, which is not the case when rationale should be shown.
     *
     * @return {@code true} if permission has to be requested, otherwise {@code false}
     */
    public boolean needsPermissionRequest() {
        // False when everything is granted, and also when any permission is already permanently
        // denied, since asking again would not prompt.
        return !hasAllPermissions() && !hasPermissionNeedingRationale();
    }

    /**
     * Checks whether any permission out of the permissions to check requires a rationale.
     *
     * @return {@code true} if any permission needs a rationale, otherwise {@code false}
     */
    public boolean hasPermissionNeedingRationale() {
        for (String permission : this.permissions) {
            if (shouldShowRationaleFor(this.context, permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks whether all requested permissions have been granted.
     *
     * @return {@code true} if all permissions are granted, otherwise {@code false}
     */
    public boolean hasAllPermissions() {
        for (String permission : this.permissions) {
            if (!isPermissionGranted(this.context, permission)) {
                // at least one permission not granted
                return false;
            }
        }

        // all permissions granted
        return true;
    }

    /**
     * Callback for the result from requesting permissions, to be forwarded by the owner.
     *
     * @param requestCode  The request code of the permission request.
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions which is either {@link android.content.pm.PackageManager#PERMISSION_GRANTED} or {@link android.content.pm.PackageManager#PERMISSION_DENIED}.
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     * @see PermissionRequester#request(int)
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Results with another request code are ignored, so one owner can host several requesters
        // with distinct codes.
        if (requestCode != this.requestCode) {
            // not managed by this instance!
            return;
        }

        boolean showSettingsDialog = false;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];

            // grantResults can be shorter than permissions, for example empty when the prompt was
            // interrupted. Missing entries count as denied.
            if (grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                this.callback.onPermissionGranted(permission);
            } else {
                // permission was not granted, check whether it was denied permanently
                boolean shouldShowRationale = this.shouldShowRationaleFor(this.context, permission);
                this.callback.onPermissionDenied(permission, shouldShowRationale);
                if (shouldShowRationale) {
                    showSettingsDialog = true;
                }
            }
        }

        // The rationale id doubles as the settings dialog's hint, so no dialog is shown without
        // one. It also requires at least one permanent denial and settingsNeeded.
        if (this.rationaleTitleId != 0 && showSettingsDialog && this.settingsNeeded) {
            // some permissions were denied permanently, offer to enable them in the settings
            showSettingsDialog(this.rationaleTitleId);
        }
    }

    /**
     * Requests the permissions without showing a rationale.
     *
     * @param requestCode id of the corresponding request.
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    public void request(int requestCode) {
        requestWithOptions(requestCode, 0, null);
    }

    /**
     * Requests the permissions. Also shows a rationale including the specified resource ID.
     *
     * @param requestCode         id of the corresponding request.
     * @param rationaleResourceId the resource ID containing the string describing the use case for the permissions to be requested. Might {@code 0} if no rationale should be displayed.
     * @see PermissionRequester#request(int)
     */
    public void requestWithRationale(int requestCode, int rationaleResourceId) {
        requestWithOptions(requestCode, rationaleResourceId, null);
    }

    /**
     * Requests the permissions. Also shows a rationale including the specified resource ID.
     *
     * @param requestCode           id of the corresponding request.
     * @param rationaleResourceId   the resource ID containing the string describing the use case for the permissions to be requested. Might {@code 0} if no rationale should be displayed.
     * @param intentToStartSettings the intent which is started if the user wants to manually enable permissions in the settings.
     */
    public void requestWithOptions(int requestCode, int rationaleResourceId, Intent intentToStartSettings) {
        this.requestCode = requestCode;
        this.rationaleTitleId = rationaleResourceId;
        this.settingsIntent = intentToStartSettings;

        // we'll be asking now
        saveRequestedFlag(true);

        // The rationale is shown only when a resource id was given, it has not been shown by this
        // instance, and the system wants one for some permission. Confirming it issues the system
        // request.
        if (rationaleResourceId != 0
                && !this.rationaleShown
                && shouldShowAnyRationale()) {
            showRationaleDialog(rationaleResourceId);
        } else {
            // Captured before the request, because the system's rationale answer changes once the
            // user responds.
            this.settingsNeeded = !shouldShowAnyRationale();
            requestMissingPermissions();
        }
    }

    /**
     * The activity or fragment that requests the permissions.
     */
    private interface PermissionHost {
        boolean shouldShowRationale(String permission);

        void requestPermissionsFrom(String[] permissions, int requestCode);

        void startActivityForResult(Intent intent, int requestCode);
    }

    private static class ActivityPermissionHost implements PermissionHost {
        private final Activity activity;

        ActivityPermissionHost(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldShowRationale(String permission) {
            return ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permission);
        }

        @Override
        public void requestPermissionsFrom(String[] permissions, int requestCode) {
            ActivityCompat.requestPermissions(this.activity, permissions, requestCode);
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            this.activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Results reach the fragment's own onRequestPermissionsResult, which must forward them here.
     */
    private static class FragmentPermissionHost implements PermissionHost {
        private final Fragment fragment;

        FragmentPermissionHost(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean shouldShowRationale(String permission) {
            return this.fragment.shouldShowRequestPermissionRationale(permission);
        }

        @Override
        public void requestPermissionsFrom(String[] permissions, int requestCode) {
            this.fragment.requestPermissions(permissions, requestCode);
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            this.fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Receives the result for each requested permission.
     */
    public interface PermissionCallback {
        void onPermissionGranted(String permission);

        void onPermissionDenied(String permission, boolean forever);
    }

    /**
     * Listener clicking the rationale.
     */
    private class RationaleDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            PermissionRequester.requestPermissionsFromDialog(PermissionRequester.this);
        }
    }

    /**
     * Listener clicking the settings.
     */
    private class SettingsDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Cancel and any other button fall to the default case and only dismiss the dialog.
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    PermissionRequester.openAppDetailsFromDialog(PermissionRequester.this);
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    PermissionRequester.startSettingsFromDialog(PermissionRequester.this);
                    break;

                default:
                    break;
            }
        }
    }
}
