/*
 * Shows the assignee of a version's current review workflow step and the permissions tied to its
 * target release state. Workflow-step changes show or hide the assignee row and format it from the
 * step. When the step has an assignee UUID but no name, the name is fetched with an ACL request.
 * Both step and version changes ask the permission loader for the target state's permissions, and
 * the loaded collection replaces the adapter's contents.
 */
package com.misalia.relution.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.R;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.Permission;
import com.misalia.relution.model.entities.app.ReviewWorkflowStep;
import com.misalia.relution.net.AclRequestFactory;
import com.misalia.relution.net.requests.ApiCallback;
import com.misalia.relution.net.responses.AclPermissionResponse;
import com.misalia.relution.permission.PermissionLoader;
import com.misalia.relution.ui.adapters.PermissionAdapter;
import com.misalia.relution.ui.adapters.SpacingItemDecoration;
import com.misalia.relution.ui.formatters.AppFormatter;
import com.misalia.relution.ui.fragments.base.BaseVersionFragment;

import java.util.Collection;
import java.util.List;

import timber.log.Timber;

public class MoveVersionPermissionsFragment extends BaseVersionFragment implements
        PermissionLoader.PermissionListener,
        ApiCallback.ApiResponseListener<AclPermissionResponse> {

    @BindView(R.id.move_version_assignee) View assignee;
    @BindView(R.id.move_version_assignee_name) TextView assigneeName;
    @BindView(R.id.move_version_permissions) RecyclerView permissions;
    RequestQueue requestQueue;
    PermissionLoader permissionLoader;
    private PermissionAdapter permissionAdapter;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_move_version_permissions, container, false);
        ButterKnife.bind(this, view);

        permissionAdapter = new PermissionAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        SpacingItemDecoration decoration = SpacingItemDecoration.create(0.0F, 1.0F, 0.0F, 0.0F);
        permissions.setAdapter(permissionAdapter);
        permissions.setLayoutManager(layoutManager);
        permissions.addItemDecoration(decoration);
        return view;
    }

    @Override protected void onWorkflowStepChanged(ReviewWorkflowStep step) {
        super.onWorkflowStepChanged(step);

        // A null step hides the assignee row; the permission load below still runs whenever a
        // version exists.
        if (step != null) {
            assignee.setVisibility(View.VISIBLE);
            AppFormatter.formatAssignee(assigneeName, step);
            loadAssigneeName(step);
        } else {
            assignee.setVisibility(View.GONE);
        }

        AppVersionModel version = getVersion();
        if (version != null) {
            try {
                // getTargetReleaseState may throw IllegalStateException, which is logged and skips
                // the permission load.
                String token = getTargetReleaseState();
                permissionLoader.loadPermissions(version, token, this);
            } catch (IllegalStateException e) {
                Timber.e(e);
            }
        }
    }

    @Override protected void onVersionChanged(AppVersionModel appVersionModel) {
        super.onVersionChanged(appVersionModel);
        try {
            String token = getTargetReleaseState();
            permissionLoader.loadPermissions(appVersionModel, token, this);
        } catch (IllegalStateException e) {
            Timber.e(e);
        }
    }

    /**
     * An empty result keeps the name written by formatAssignee; otherwise the first permission's
     * name replaces it.
     */
    private void showAssigneeName(List<? extends Permission> results) {
        if (results.size() == 0) {
            return;
        }
        Permission permission = results.get(0);
        assigneeName.setText(permission.getName());
    }

    private void loadAssigneeName(ReviewWorkflowStep step) {
        // A request is sent only when the step has no assignee name but does have an assignee
        // UUID; in every other case the formatted text is left as is.
        if (!TextUtils.isEmpty(step.getAssigneeName())) {
            return;
        }
        if (TextUtils.isEmpty(step.getAssigneeUuid())) {
            return;
        }

        if (TextUtils.isEmpty(step.getAssigneeName()) && !TextUtils.isEmpty(step.getAssigneeUuid())) {
            ApiCallback<AclPermissionResponse> request =
                AclRequestFactory.createPermissionRequest(step.getAssigneeUuid(), this);
            requestQueue.add(request);
        }
    }

    @Override public void onResponse(AclPermissionResponse response) {
        // The response answers the request queued in loadAssigneeName.
        showAssigneeName(response.getResults());
    }

    /**
     * A failed request leaves the assignee text as formatted from the step.
     */
    @Override public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onPermissionsLoaded(Collection<? extends Permission> permissions) {
        // Each load replaces the list shown in the RecyclerView.
        permissionAdapter.setPermissions(permissions);
    }

}
