/*
 * Drives the screen that moves an app version forward (approve) or back (reject) in its release
 * review, with an optional comment. Version and workflow-step callbacks from the base class fill a
 * left/right pair of state views, the arrow between them and an HTML description. Accept validates
 * the comment, disables input, and hands a combined comment to VersionActions with this fragment
 * as the store listener. The store load callbacks then end the busy state: success closes the
 * activity, failure re-enables the form. The busy flag survives recreation through the saved
 * instance state.
 */
package com.misalia.relution.ui.fragments;

import com.misalia.relution.managers.VersionActions;
import lib.common.ui.DensityUtils;
import common.core.util.ObjectUtils;
import lib.common.util.DateFormatter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.misalia.relution.R;
import com.misalia.relution.helpers.animation.BusyAnimator;
import com.misalia.relution.helper.view.CommentScrollHelper;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.ReviewWorkflowStep;
import com.misalia.relution.model.entities.app.Versionable;
import com.misalia.relution.managers.StoreLoader;
import com.misalia.relution.ui.fragments.base.BaseVersionFragment;
import com.misalia.relution.ui.formatters.AppFormatter;
import com.misalia.relution.ui.formatters.AppTextFormatter;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class MoveVersionInformationFragment extends BaseVersionFragment implements
        StoreLoader.StoreLoadListener, CommentScrollHelper.CommentScrollListener {

	/**
	 * True from a sent accept until a store load succeeds or fails; restored in onCreateView and
	 * reapplied in onVersionChanged so a recreated view stays disabled.
	 */
	private boolean mIsWorking;
	@BindView(R.id.move_version_layout) ScrollView mLayout;
	@BindView(R.id.move_version_left_icon) ImageView mLeftIcon;
	@BindView(R.id.move_version_left_text) TextView mLeftText;
	@BindView(R.id.move_version_arrow) ImageView mArrow;
	@BindView(R.id.move_version_right_icon) ImageView mRightIcon;
	@BindView(R.id.move_version_right_text) TextView mRightText;
	@BindView(R.id.move_version_description) TextView mDescription;
	@BindView(R.id.move_version_comment) EditText mComment;
	@BindView(R.id.move_version_accept) TextView mAccept;
	@BindView(R.id.move_version_accept_busy) View mAcceptBusy;
    private CommentScrollHelper scrollHelper;

	@Override
	protected void onWorkReset() {
		super.onWorkReset();
		setWorkingState(false);
	}

    @Override
    public void onDestroyView() {
        // Releases the helper created in onCreateView before the views are torn down.
        CommentScrollHelper scrollHelper = this.scrollHelper;
        if (scrollHelper != null) {
            scrollHelper.release();
        }
        super.onDestroyView();
    }

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_move_version_information, container,
			false);
		ButterKnife.bind(this, view);

        // Restores the busy flag under the same key that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            mIsWorking = savedInstanceState.getBoolean(
                "com.misalia.relution.ui.fragments.MoveVersionInformationFragment.mIsWorking");
        }
        // Created only after binding, because it needs the bound scroll view and comment field.
        scrollHelper = new CommentScrollHelper(mLayout, mComment, this);
		return view;
	}

	/**
	 * A missing version or a missing required reject comment sets an error on the comment field
	 * and returns without sending anything. Any IllegalStateException raised while building or
	 * sending cancels the pending action and is logged.
	 */
	@SuppressWarnings({"UnusedDeclaration", "ConstantConditions"}) @OnClick void accept() {
		try {
			AppVersionModel version = getVersion();
			if (version == null) {
				String error = getString(R.string.app_error_null);
				mComment.setError(error);
				mComment.requestFocus();
				return;
			}
			if (isRejectCommentRequired() && !hasComment()) {
				String error = getString(R.string.move_version_error_reject_comment_empty);
				mComment.setError(error);
				mComment.requestFocus();
				return;
			}

			mIsWorking = true;
			// Passing false disables the comment and button and fades the busy view in; it stays
			// that way until a load callback or a work reset.
			setWorkingState(false);

			String comment = buildComment(version);
			if (isApproval()) {
				VersionActions.approve(getVersion(), comment, this);
			} else {
				VersionActions.reject(getVersion(), comment, this);
			}
		} catch (IllegalStateException e) {
			VersionActions.cancel(this, true);
			Timber.e(e);
		}
	}

	@SuppressWarnings({"UnusedDeclaration"}) @OnTextChanged void afterTextChanged() {
		// Any edit clears a validation error shown by accept.
		mComment.setError(null);
	}

	// =============================================
	// Private
	// =============================================

	private int getInfoTextResId() {
		// The checks run in order and the first match wins, so the last-step case comes before any
		// approval check. For example, with a workflow at its last step, both approve and reject
		// select the default approve text.
		if (isReadyToRelease() && isApproval()) {
			return R.string.move_version_approve_info_ready_to_release;
		} else if (hasWorkflow() && isLastWorkflowStep()) {
			return R.string.move_version_approve_info_default;
		} else if (hasWorkflow() && isApproval()) {
			return R.string.move_version_approve_info_workflow;
		} else if (hasWorkflow()) {
			return R.string.move_version_reject_info_workflow;
		} else if (isApproval()) {
			return R.string.move_version_approve_info_default;
		} else {
			return R.string.move_version_reject_info_default;
		}
	}

	private String getVersionText() {
		// Inside a workflow and not at its last step, the current workflow step is shown;
		// otherwise the version's state text is shown.
		if (hasWorkflow() && !isLastWorkflowStep()) {
			return AppFormatter.formatWorkflowStep(getActivity(), getVersion());
		}
		return AppTextFormatter.getStateText(getActivity(), getVersion());
	}

	private String getReleaseDateText() {
		AppVersionModel version = getVersion();
		if (version == null) {
			return getString(R.string.undefined);
		}
		long releaseDate = version.getReleaseDate();
		// Chooses between two DateFormatter format codes depending on whether the release date
		// falls on today.
		int format = DateFormatter.isToday(releaseDate)
			? 286326792
			: 286326789;
		return DateFormatter.format(releaseDate, format);
	}

	private String getAppNameText() {
		AppVersionModel version = getVersion();
		String appName = AppFormatter.formatAppName(getActivity(), version);
		// With no version or no version name only the app name is returned; otherwise the app name
		// and formatted version name are combined through a format string.
		if (version == null || TextUtils.isEmpty(version.getVersionName())) {
			return appName;
		}
		return getString(R.string.move_version_app_name, new Object[] {appName, getVersionNameText()});
	}

	private String getAssigneeText() {
		try {
			Context context = getContext();
			if (context == null) {
				return getString(R.string.unknown);
			}
			// Approving inside a workflow, not at its last step, names the next step, or "unknown"
			// if there is none. Every other case names the target release state. An
			// IllegalStateException from these lookups also yields "unknown".
			if (hasWorkflow() && isApproval() && !isLastWorkflowStep()) {
				if (getNextWorkflowStep() == null) {
					return getString(R.string.unknown);
				}
                return getNextWorkflowStep().getName();
            }

			return AppTextFormatter.getStateName(context, getTargetReleaseState());
		} catch (IllegalStateException e) {
			return getString(R.string.unknown);
		}
	}

	private String getVersionNameText() {
		return AppFormatter.formatVersionName(getActivity(), getVersion(), 1);
	}

	private boolean hasComment() {
		// Trimming makes a comment of only whitespace count as empty.
		return !TextUtils.isEmpty(mComment.getText().toString().trim());
	}

	private boolean isRejectCommentRequired() {
		AppVersionModel version = getVersion();
		// A reject comment is demanded only when rejecting a version whose release state equals
		// "REVIEW".
		return !isApproval() && version != null
				&& ObjectUtils.equal((Object) version.getReleaseState(), "REVIEW");
	}

	private boolean isReadyToRelease() {
		AppVersionModel version = getVersion();
		if (version == null) {
			return false;
		}
		ReviewWorkflowStep step = version.getWorkflowStep();
		return step != null && ObjectUtils.equal((Object) step.getType(), "READY_TO_RELEASE");
	}

	private void finishWorking() {
		mIsWorking = false;
		setWorkingState(true);
	}

	/**
	 * Shows the assignee text and styles both views for the target release state. An
	 * IllegalStateException is logged and leaves the views as they were.
	 */
	private void bindUserViews(TextView name, ImageView icon) {
		try {
			name.setText(getAssigneeText());
			String gravatar = getTargetReleaseState();
			AppTextFormatter.applyStateStyle(name, gravatar);
			AppTextFormatter.applyStateIcon(icon, gravatar);
		} catch (IllegalStateException e) {
			Timber.e(e);
		}
	}

	/**
	 * Joins the trimmed user comment and the installation message with a newline only when both
	 * are non-empty. For example, comment "ok" plus an installation message M gives "ok\nM"; an
	 * empty comment gives just "M".
	 */
	private String buildComment(AppVersionModel version) {
		StringBuilder builder = new StringBuilder();
		builder.append(mComment.getText().toString().trim());

		String installationMessage = getInstallationMessage(version);
		if (!TextUtils.isEmpty(installationMessage)) {
			if (builder.length() > 0) {
				builder.append('\n');
			}
			builder.append(installationMessage);
		}
		return builder.toString();
	}

	private String getInstallationMessage(AppVersionModel version) {
		// Only installation states 1 and 3 add a message, chosen by approve or reject; any other
		// state returns null and buildComment appends nothing.
		switch (version.getInstallationState()) {
			case 1:
				if (isApproval()) {
					return getString(R.string.move_version_approve_state_new);
				} else {
					return getString(R.string.move_version_reject_state_new);
				}
			case 3:
				if (isApproval()) {
					return getString(R.string.move_version_approve_state_update);
				} else {
					return getString(R.string.move_version_reject_state_update);
				}
			default:
				return null;
		}
	}

	/**
	 * true enables input and fades the busy view out over the medium animation time. false
	 * disables input and fades it in over the short time.
	 */
	private void setWorkingState(boolean endWorking) {
		mComment.setEnabled(endWorking);
		mAccept.setEnabled(endWorking);
		if (endWorking) {
			int duration =
				getResources().getInteger(android.R.integer.config_mediumAnimTime);
			BusyAnimator.fadeOut(mAcceptBusy, duration);
		} else {
			int duration =
				getResources().getInteger(android.R.integer.config_shortAnimTime);
			BusyAnimator.fadeIn(mAcceptBusy, duration);
		}
	}

	@Override protected void onWorkflowStepChanged(ReviewWorkflowStep step) {
		super.onWorkflowStepChanged(step);
		// Approving shows the version on the left and the target on the right with a right arrow.
		// Rejecting mirrors the layout with a left arrow.
		if (isApproval()) {
			bindVersionViews(mLeftText, mLeftIcon);
			bindUserViews(mRightText, mRightIcon);
			mArrow.setImageResource(R.drawable.ic_move_arrow_right);
			mArrow.setVisibility(View.VISIBLE);
		} else {
			bindVersionViews(mRightText, mRightIcon);
			bindUserViews(mLeftText, mLeftIcon);
			mArrow.setImageResource(R.drawable.ic_move_arrow_left);
			mArrow.setVisibility(View.VISIBLE);
		}
		// The resource is formatted with four arguments in this order: app name, version text,
		// assignee text, release date. Html.fromHtml then renders any markup in it.
		Spanned description = Html.fromHtml(
				getString(getInfoTextResId(), getAppNameText(), getVersionText(), getAssigneeText(),
						getReleaseDateText()));
		mDescription.setText(description);
		int accept_caption_id = isApproval()
			? R.string.move_version_approve
			: R.string.move_version_reject;

		// Approving a ready-to-release step hides both the button and the comment field.
		if (isReadyToRelease() && isApproval()) {
			mAccept.setVisibility(View.GONE);
			mComment.setVisibility(View.GONE);
		}
		mAccept.setText(accept_caption_id);

		setWorkingState(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(
			"com.misalia.relution.ui.fragments.MoveVersionInformationFragment.mIsWorking",
			mIsWorking);
	}

	@Override
	protected void onVersionChanged(AppVersionModel version) {
		super.onVersionChanged(version);
		if (isApproval()) {
			bindVersionViews(mLeftText, mLeftIcon);
			mArrow.setImageResource(R.drawable.ic_move_arrow_right);
		} else {
			bindVersionViews(mRightText, mRightIcon);
			mArrow.setImageResource(R.drawable.ic_move_arrow_left);
			// A reject gets a red button with white text; an approve keeps the layout's styling.
			mAccept.setBackgroundResource(R.drawable.btn_red);
			mAccept.setTextColor(Color.WHITE);
		}
		if (isRejectCommentRequired()) {
			mComment.setHint(R.string.move_version_reject_comment_hint);
		}
		// Keeps the form disabled when a version arrives while an accept is still pending, for
		// example after recreation.
		if (mIsWorking) {
			setWorkingState(false);
		}
	}

	@Override
	public void onLoadStarted(StoreLoader storeLoader) {
		super.onLoadStarted(storeLoader);
		// Shows the busy state only while no version is available yet.
		if (getVersion() == null) {
			setWorkingState(false);
		}
	}

	@Override
	public void onKeyboardShown(int keyboardHeight) {
        // Enlarges the comment field while the keyboard is up. The scroll is posted so it runs
        // after the layout pass has applied the new height.
        int minHeight = DensityUtils.dpToPx(200.0f);
		mComment.setMinHeight(minHeight);
        mLayout.post(new ScrollToCommentTask(this));
	}

	private void bindVersionViews(TextView label, ImageView logo) {
		AppVersionModel version = getVersion();
		if (version == null) {
			return;
		}

		AppTextFormatter.applyVersionStateText(label, version);
		AppTextFormatter.applyVersionableStyle((View) label, (Versionable) version);
		AppTextFormatter.applyVersionStateStyle(label, version);
		AppFormatter.loadAppIcon(logo, version);
	}

	@Override
	public void onLoadFailed(StoreLoader storeLoader, Throwable error) {
		super.onLoadFailed(storeLoader, error);
		if (mIsWorking) {
			finishWorking();
		}
	}

	@Override
	public void onLoadSucceeded(StoreLoader storeLoader, StoreData loadAction) {
		// Only a load triggered by this fragment's own accept, with an activity still present,
		// closes the screen.
		super.onLoadSucceeded(storeLoader, loadAction);
		Activity activity = getActivity();
		if (mIsWorking && activity != null) {
			finishWorking();
			activity.finish();
		}
	}

	@Override
	public void onKeyboardHidden(int keyboardHeight) {
		// Drops the minimum height back to zero once the keyboard is hidden.
		int minHeight = DensityUtils.dpToPx(0.0f);
		mComment.setMinHeight(minHeight);
	}

    // Scrolls to the comment field without keeping the fragment alive
    private static class ScrollToCommentTask implements Runnable {

        private final WeakReference<MoveVersionInformationFragment> fragmentRef;

        ScrollToCommentTask(MoveVersionInformationFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            MoveVersionInformationFragment fragment = fragmentRef.get();
            // Does nothing once the fragment has been collected or fragment.isDetached() is true.
            if (fragment == null || fragment.isDetached()) {
                return;
            }

            // Scrolls vertically to the comment's top offset, with no horizontal scroll.
            int commentTop = fragment.mComment.getTop();
            fragment.mLayout.smoothScrollTo(0, commentTop);
        }

    }

}
