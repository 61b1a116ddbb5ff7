/*
 * Lists review workflow steps as checkable filter buttons and tracks one selected step. The
 * adapter owns the step list and the selection, and each bind copies the current listener and
 * checked state into the holder. A click on a button only reports that row's step to the listener.
 * The check mark moves only through setSelected, which refreshes just the previously and newly
 * selected rows, so a listener has to call it for the click to show.
 */
package com.misalia.relution.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.app.ReviewWorkflowStep;

import java.util.List;

public class WorkflowStepAdapter extends RecyclerView.Adapter<WorkflowStepAdapter.ViewHolder>
{
    private final List<ReviewWorkflowStep> steps;

    /**
     * Before any setSelected call, the row holding NONE is the checked one; rows are matched by
     * identity (==).
     */
    private ReviewWorkflowStep selected = ReviewWorkflowStep.NONE;

    private StepListener listener;

    public WorkflowStepAdapter(List<ReviewWorkflowStep> steps)
    {
        this.steps = steps;
    }

    @Override
    public WorkflowStepAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_app_list_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkflowStepAdapter.ViewHolder holder, int position)
    {
        ReviewWorkflowStep step = steps.get(position);

        // The listener is handed over on every bind, so a listener set later reaches only rows
        // that are rebound afterwards.
        holder.setListener(listener);
        holder.setChecked(step == selected);
        holder.bindStep(step);
    }

    @Override
    public int getItemCount()
    {
        return steps.size();
    }

    public void setListener(StepListener listener)
    {
        this.listener = listener;
    }

    /**
     * Does nothing for the step already selected. Moving from index 2 to index 0 notifies
     * positions 2 and 0. A step missing from the list still becomes the selection but redraws no
     * row of its own.
     */
    public void setSelected(ReviewWorkflowStep step)
    {
        if (step == selected)
            return;

        ReviewWorkflowStep oldSelected = selected;

        int oldIndex = steps.indexOf(oldSelected);
        int index = steps.indexOf(step);

        // Assigned before notifying so that the rebinds compare rows against the new selection.
        this.selected = step;

        if (oldIndex != -1)
            notifyItemChanged(oldIndex);

        if (index != -1)
            notifyItemChanged(index);
    }

    public interface StepListener
    {
        void onStepSelected(ReviewWorkflowStep step);
    }

    static class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.filter_button)
        CheckedTextView button;

        private StepListener listener;
        private ReviewWorkflowStep step;

        public ViewHolder(View itemView)
        {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        /**
         * NONE and ASSIGNED get fixed labels; every other step shows its own name.
         */
        public void bindStep(ReviewWorkflowStep step)
        {
            this.step = step;

            if (step == ReviewWorkflowStep.NONE)
            {
                button.setText(R.string.store_review_all);
            }
            else if (step == ReviewWorkflowStep.ASSIGNED)
            {
                button.setText(R.string.store_review_assigned_to_me);
            }
            else
            {
                button.setText(step.getName());
            }
        }

        public void setChecked(boolean checked)
        {
            button.setChecked(checked);
        }

        /**
         * Reports the step from the last bindStep; nothing happens while no listener is set.
         */
        @OnClick(R.id.filter_button) void onButtonClick()
        {
            if (listener != null)
                listener.onStepSelected(step);
        }

        public void setListener(StepListener listener)
        {
            this.listener = listener;
        }
    }
}
