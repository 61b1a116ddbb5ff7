/*
 * Base screen for one enrollment permission step: subclasses supply the permission helper and
 * three text resources, and this class builds the view and decides when to move on. When the
 * screen becomes visible, run checks whether a request is still needed and posts the callback if
 * not. Tapping request asks through the helper, and the next onResume after that moves the flow
 * on. Tapping later moves on without asking.
 */
package app.screens;

import app.databinding.PermissionLayoutBinding;
import app.packages.PermissionRequester;
import app.resources.ResourceIds;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class PermissionFragment extends EnrollmentBaseFragment implements Runnable, PermissionRequester.PermissionCallback {
    /**
     * Posting to this handler delays run until after onVisible returns.
     */
    private final Handler handler = new Handler();
    private PermissionRequester permissionHelper;
    /**
     * Set on the first request tap; onResume ignores resumes that happen before it.
     */
    private boolean permissionRequested;
    /**
     * Keeps onResume from posting the callback more than once.
     */
    private boolean returnedFromRequest;

    protected abstract PermissionRequester createPermissionHelper();

    protected abstract int getActionResId();

    protected abstract int getMessageResId();

    protected abstract int getTitleResId();

    /**
     * Created on first use, so subclasses can build their helper after the fragment is attached.
     */
    private PermissionRequester getPermissionHelper() {
        if (this.permissionHelper == null) {
            this.permissionHelper = createPermissionHelper();
        }
        return this.permissionHelper;
    }

    @Override // app.packages.PermissionRequester.PermissionCallback
    public void onPermissionGranted(String permission) {
    }

    @Override // app.packages.PermissionRequester.PermissionCallback
    public void onPermissionDenied(String permission, boolean forever) {
    }

    private void onRequestClicked(View view) {
        requestPermission();
    }

    private void onLaterClicked(View view) {
        postCallback();
    }

    protected void requestPermission() {
        this.permissionRequested = true;
        // Request code 1 is passed through to the helper.
        getPermissionHelper().request(1);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PermissionLayoutBinding binding = PermissionLayoutBinding.inflate(layoutInflater);
        String appName = getString(ResourceIds.appName);
        // Message and action texts take the app name as their format argument; the title is used
        // as is.
        String message = getString(getMessageResId(), appName);
        String action = getString(getActionResId(), appName);
        binding.titleView.setText(getTitleResId());
        binding.messageView.setText(message);
        binding.actionView.setText(action);
        binding.requestButton.setOnClickListener(view -> onRequestClicked(view));
        binding.laterButton.setOnClickListener(view -> onLaterClicked(view));
        return binding.getRoot();
    }

    // Moves on once the user comes back from the permission request.
    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        if (this.permissionRequested && !this.returnedFromRequest) {
            this.returnedFromRequest = true;
            postCallback();
        }
    }

    @Override // app.screens.EnrollmentBaseFragment
    protected void onVisible() {
        super.onVisible();
        this.handler.post(this);
    }

    // Skips this screen when no permission request is needed.
    @Override // java.lang.Runnable
    public void run() {
        if (!getPermissionHelper().needsPermissionRequest()) {
            postCallback();
        }
    }
}
