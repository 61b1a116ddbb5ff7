/*
 * Lists apps awaiting review, optionally narrowed to one review workflow step picked from a
 * horizontal filter row. onCreateView builds that row only when the workflow provider reports an
 * active workflow. Tapping a step calls onStepSelected, which stores the step and asks the base
 * list to refresh. The base then calls toAppVersions, which picks the review list for the stored
 * step before the shared app filter runs. selectedStep starts as NONE, which selects the whole
 * review list.
 */
package com.misalia.relution.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.misalia.relution.R;
import com.misalia.relution.managers.WorkflowProvider;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.ReviewWorkflow;
import com.misalia.relution.model.entities.app.ReviewWorkflowStep;
import com.misalia.relution.ui.adapters.SpacingItemDecoration;
import com.misalia.relution.ui.adapters.WorkflowStepAdapter;
import com.misalia.relution.ui.fragments.base.AppListFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppListReviewFragment extends AppListFragment implements WorkflowStepAdapter.StepListener {
    @BindView(R.id.app_list_filters)
    RecyclerView recyclerView;
    private ReviewWorkflowStep selectedStep = ReviewWorkflowStep.NONE;
    private WorkflowStepAdapter stepAdapter;
    /**
     * Read without a null check in onCreateView, so it must be assigned before the view is
     * created.
     */
    WorkflowProvider workflowProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ReviewWorkflow workflow = this.workflowProvider.getWorkflow();
        if (workflow.isActive()) {
            // Copies the workflow's steps so the two extra entries can be inserted at the front.
            // For workflow steps [A, B], the filter row becomes [NONE, ASSIGNED, A, B].
            List<ReviewWorkflowStep> steps = new ArrayList(workflow.getSteps());
            steps.add(0, ReviewWorkflowStep.NONE);
            steps.add(1, ReviewWorkflowStep.ASSIGNED);
            // stepAdapter is only created here, so it stays null when the workflow is inactive,
            // and the filter row keeps the visibility set in the layout.
            this.stepAdapter = new WorkflowStepAdapter(steps);
            this.stepAdapter.setListener(this);
            SpacingItemDecoration itemDecoration = SpacingItemDecoration.create(4.0F, 0.0F, 4.0F, 0.0F);
            this.recyclerView.setAdapter(this.stepAdapter);
            // Shows the filter row (0 is View.VISIBLE) only after it has an adapter.
            this.recyclerView.setVisibility(0);
            this.recyclerView.addItemDecoration(itemDecoration);
        }
        return view;
    }

    @Override
    public void onStepSelected(ReviewWorkflowStep step) {
        // Re-selecting the current step is ignored, so it triggers no redundant refresh.
        if (step != this.selectedStep) {
            this.stepAdapter.setSelected(step);
            this.selectedStep = step;
            // The refresh re-enters toAppVersions, which reads the selectedStep just stored. The
            // false argument is passed through to the base class.
            refreshApps(false);
        }
    }

    @Override
    protected Collection<AppVersionModel> toAppVersions(StoreData storeData) {
        List<AppVersionModel> versions;
        // Any concrete step, ASSIGNED included, asks StoreData for that step's review list. NONE
        // falls back to the full review list.
        if (this.selectedStep != ReviewWorkflowStep.NONE) {
            versions = storeData.getReviewList(this.selectedStep);
        } else {
            versions = storeData.getReviewList();
        }
        return appFilter.filter((Collection) versions);
    }

    /**
     * Left empty, so searches in this list show no snackbar.
     */
    @Override
    protected void showSearchSnackbar(String query) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_list_review;
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.ic_emptystate_store_reviews;
    }

    @Override
    protected int getSearchEmptyTextId() {
        return R.string.store_review_search_empty;
    }

    @Override
    protected int getEmptySubtitleId() {
        return R.string.store_review_empty_subtitle;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.store_review_empty;
    }
}
