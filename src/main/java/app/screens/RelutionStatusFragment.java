/*
 * Shows one action button that takes the device through enrollment and then activation, using the
 * static IS_ENROLLED, IS_ACTIVATED and REQUIRES_ACTIVATION checks. refreshEnrollmentState runs on
 * resume and on each EnrollmentStatusEvent, posts the callback once the device is ready, and
 * otherwise offers the next missing step.
 */
package app.screens;

import static app.resources.ResourceIds.ACTIVATE_PROMPT;
import static app.resources.ResourceIds.ENROLL_PROMPT;
import static com.misalia.relution.Relution.IS_ACTIVATED;
import static com.misalia.relution.Relution.IS_ENROLLED;
import static com.misalia.relution.Relution.REQUIRES_ACTIVATION;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.databinding.RelutionStatusBinding;

import app.event.EnrollmentStatusEvent;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misalia.relution.Relution;

import org.greenrobot.eventbus.ThreadMode;

public class RelutionStatusFragment extends EnrollmentBaseFragment
{
	EventBus eventBus;
	private RelutionStatusBinding binding;

	public RelutionStatusFragment()
	{
	}

	/**
	 * With (enrolled, activated, requiresActivation): (true, false, false) is ready and posts;
	 * (false, any, any) prompts enrollment; (true, false, true) prompts activation.
	 */
	private void refreshEnrollmentState()
	{
		if (isReadyToUse()) {
			postCallback();
		} else if (!IS_ENROLLED()) {
			showEnrollPrompt();
		} else if (REQUIRES_ACTIVATION() && !IS_ACTIVATED()) {
			showActivatePrompt();
		}
	}

	private boolean isReadyToUse()
	{
		return IS_ENROLLED() && (IS_ACTIVATED() || !REQUIRES_ACTIVATION());
	}

	private void showEnrollPrompt()
	{
		binding.actionButton.setText(ENROLL_PROMPT);
		binding.actionButton.setEnabled(true);
		binding.progress.setVisibility(View.GONE);
	}

	private void showActivatePrompt()
	{
		binding.actionButton.setText(ACTIVATE_PROMPT);
		binding.actionButton.setEnabled(true);
		binding.progress.setVisibility(View.GONE);
	}

	@SuppressWarnings("unused")
	void onActionClick(final View view)
	{
		// Progress and a disabled button stay until a later refresh shows a prompt again.
		binding.progress.setVisibility(View.VISIBLE);
		binding.actionButton.setEnabled(false);
		if (!IS_ENROLLED()) {
			Relution.startEnrollment(view.getContext());
		} else if (REQUIRES_ACTIVATION() && !IS_ACTIVATED()) {
			Relution.activate(true);
		} else {
			refreshEnrollmentState();
		}
	}

	@Override
	public void onPause()
	{
		// Checked so a pause without an injected or registered bus does not throw.
		if (eventBus != null && eventBus.isRegistered(this)) {
			eventBus.unregister(this);
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		eventBus.register(this);
		final Activity activity = getActivity();
		if (activity != null) {
			// runOnUiThread runs the refresh at once when already on the main thread.
			activity.runOnUiThread(this::refreshEnrollmentState);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final EnrollmentStatusEvent ignored)
	{
		refreshEnrollmentState();
	}

	@Override
	public View onCreateView(final LayoutInflater layoutInflater,
		final ViewGroup viewContainer, final Bundle savedInstanceState)
	{
		binding = RelutionStatusBinding.inflate(layoutInflater);
		binding.actionButton.setOnClickListener(this::onActionClick);
		return binding.getRoot();
	}
}
