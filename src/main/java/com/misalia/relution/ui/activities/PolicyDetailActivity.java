/*
 * Shows one compliance policy, chosen by UUID from the intent or the saved state, with its icon,
 * title, description, explanation, violation list and a countdown to its next transition.
 * refreshPolicy rebuilds the whole screen from the policy service. It runs on resume, on policy or
 * compliance events, on policy changes and after a forced transition. If the policy no longer
 * exists, it returns to ComplianceActivity. Event bus registration and the countdown live between
 * onResume and onPause. Intent actions can start a resolve once or force the next transition, and
 * a debug-only button forces the transition by hand.
 */
package com.misalia.relution.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BackOffFormatter;
import app.device.DeviceComplianceService;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.events.ComplianceEvent;
import events.PolicyEvent;
import app.intents.IntentResolver;
import app.kiosk2.BaseActivity;
import policy.Countdown;
import policy.PolicyMonitor;
import app.resources.ColorIds;
import app.resources.IdIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import status.ViolationAdapterFactory;
import app.display.ViolationIcons;
import app.ui.DatabaseTableAdapter;

import com.misalia.relution.model.entities.User;
import com.misalia.relution.model.entities.mdm.Violation;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.model.policies.PolicyService;

import java.util.Objects;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

public class PolicyDetailActivity extends BaseActivity implements PolicyMonitor.ChangeListener
{
	EventBus eventBus;
	DeviceComplianceService policyRegistry;

	/** Policy icon. */
	private ImageView policyIcon;

	/** Policy title. */
	private TextView policyTitle;

	/** Resolve button. */
	private View resolveButton;

	/** Resolve progress. */
	private View resolveProgress;

	/** Text with policy description. */
	private TextView policyDescription;

	/** Text with policy explanations. */
	private TextView policyExplanation;

	/** List view with all violations. */
	private RecyclerView violationList;

	/** Text field for the timeout. */
	private TextView timeoutText;

	/** Button with debug transitions. */
	private View transitionButton;

	/** UUID of the policy shown. */
	private String policyUuid;

	/** Tells whether a resolve was already started. */
	private boolean resolveRequested;

	/** Countdown counting for the transition. */
	private Countdown countdown;

	/** Refresh the data for the currently selected policy. */
	private void refreshPolicy()
	{
		// Read the policy
		PolicyService policy = policyRegistry.getPolicyService(policyUuid);
		// A UUID with no policy service returns to ComplianceActivity with navigation enabled;
		// FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance in the task, and
		// this screen finishes.
		if (policy == null)
		{
			Intent intent = new Intent(this, ComplianceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("com.misalia.relution.constants.EXTRA_ENABLE_NAVIGATION", true);
			startActivity(intent);
			finish();
			return;
		}

		// Read the violation
		ViolationBuilder builder = policy.getViolationBuilder();
		// A new violation is created from the builder on every refresh, and the same builder
		// supplies the next transition at the end.
		Violation violation = builder.create();

		// Refresh the UI
		ViolationIcons.bindIcon(policyIcon, policy, violation);
		ViolationIcons.bindTitle(policyTitle, policy, violation);
		int resolveVisibility = policy.canResolveViolation() ? View.VISIBLE : View.GONE;
		resolveButton.setVisibility(resolveVisibility);
		// Progress is reset on each refresh, which also ends the state set by onResolveClicked.
		resolveProgress.setVisibility(View.GONE);

		// Set the page title
		setTitle(policy.getName());

		// Write description and explanation
		policyDescription.setText(policy.getDescription());
		policyExplanation.setText(policy.getExplanation());

		// Refresh the list of violations
		ViolationAdapterFactory factory = new ViolationAdapterFactory(this, policy);
		// A fresh adapter is built on each refresh, so the list follows the current policy.
		DatabaseTableAdapter adapter = new DatabaseTableAdapter(factory, StringIds.violation_list);
		adapter.setEmptyText(StringIds.violation_list_empty);
		violationList.setAdapter(adapter);

		// Show the timeout
		showTransition(builder.getNextTransition());
	}

	/** Sets the timeout text. */
	private void showTimeRemaining(long remaining)
	{
		// Formats the remaining milliseconds with BackOffFormatter and inserts the result into the
		// timeout format string.
		String time = new BackOffFormatter(remaining).format(this);
		String text = getString(ResourceIds.policy_timeout_format, time);
		timeoutText.setText(text);
	}

	/** Shows the given transition. */
	private void showTransition(ViolationBuilder.Transition transition)
	{
		// Any running countdown is cancelled first, so only one ticks into timeoutText.
		if (countdown != null)
		{
			countdown.cancel();
			countdown = null;
		}

		if (transition == null)
		{
			transitionButton.setVisibility(View.GONE);
			timeoutText.setVisibility(View.GONE);
			return;
		}

		// Estimate the remaining time
		long now = System.currentTimeMillis();
		// Example: a transition due at now + 90000 ms gives remaining 90000 and starts a countdown
		// over that span; one already past gives a negative value and hides both views, while
		// exactly 0 is still shown.
		long remaining = (transition.getTimeoutAt() - now);
		if (remaining < 0)
		{
			transitionButton.setVisibility(View.GONE);
			timeoutText.setVisibility(View.GONE);
			return;
		}

		// Show the remaining time
		countdown = new Countdown(remaining, this);
		countdown.start();

		// Show the debug button
		if (User.isAllowedToDebug())
		{
			// Only users allowed to debug get the button that forces the transition.
			transitionButton.setVisibility(View.VISIBLE);
		}

		showTimeRemaining(remaining);
		timeoutText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCountdownTick(long remaining)
	{
		// Called by the Countdown started in showTransition, which got this activity as listener.
		showTimeRemaining(remaining);
	}

	void onResolveClicked(View v)
	{
		PolicyService policy = policyRegistry.getPolicyService(policyUuid);
		if (policy == null)
		{
			return;
		}

		// INVISIBLE rather than GONE keeps the button's layout space while progress shows; the
		// next refreshPolicy restores both views.
		resolveButton.setVisibility(View.INVISIBLE);
		resolveProgress.setVisibility(View.VISIBLE);

		// This activity is passed as the listener, so change reports go to onPolicyChanged and
		// rebuild the screen.
		policy.enforce(null, this);
	}

	void onTransitionClicked(View v)
	{
		PolicyService policy = policyRegistry.getPolicyService(policyUuid);
		if (policy == null)
		{
			return;
		}

		ViolationBuilder builder = policy.getViolationBuilder();
		ViolationBuilder.Transition transition = builder.getNextTransition();
		// With no pending transition nothing changes; otherwise its timeout is set to zero delay,
		// a violation is created from the builder and the screen is rebuilt.
		if (transition == null)
		{
			return;
		}

		// Mark the transition as elapsed
		transition.after(0L, TimeUnit.MICROSECONDS);

		// Create the violation
		builder.create();

		// Refresh the screen
		refreshPolicy();
	}

	@Override
	public void onPolicyChanged()
	{
		refreshPolicy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Create base class state
		super.onCreate(savedInstanceState);

		// Set the layout
		setContentView(StringIds.activity_policy_detail);
		policyIcon = findViewById(IdIds.policy_icon);
		policyTitle = findViewById(IdIds.policy_title);
		resolveButton = findViewById(IdIds.policy_resolve);
		resolveButton.setOnClickListener(this::onResolveClicked);
		resolveProgress = findViewById(IdIds.policy_resolve_progress);
		policyDescription = findViewById(IdIds.policy_description);
		policyExplanation = findViewById(IdIds.policy_explanation);
		violationList = findViewById(IdIds.policy_violations);
		timeoutText = findViewById(IdIds.policy_timeout);
		transitionButton = findViewById(IdIds.policy_transition);
		transitionButton.setOnClickListener(this::onTransitionClicked);

		// Get the activity parameters
		Intent intent = getIntent();
		policyUuid = intent.getStringExtra("com.misalia.relution.ui.activities.PolicyDetailActivity.mPolicyUuid");
		// Saved state wins over the intent extra, so a recreated activity keeps showing the same
		// policy.
		if (savedInstanceState != null)
		{
			policyUuid = savedInstanceState.getString("com.misalia.relution.ui.activities.PolicyDetailActivity.mPolicyUuid");
		}

		// Update the UI elements
		resolveProgress.setVisibility(View.GONE);

		// Configure the list view
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		violationList.setLayoutManager(layoutManager);

		// Configure the "timeout" field
		timeoutText.setVisibility(View.GONE);

		// Timeout text and debug button start hidden; showTransition decides their visibility on
		// the first refresh in onResume.
		transitionButton.setVisibility(View.GONE);

		// Assign a background tint to the buttons with icon
		ViewCompat.setBackgroundTintList(resolveButton, ContextCompat.getColorStateList(this, ColorIds.button_tint));
		ViewCompat.setBackgroundTintList(transitionButton, ContextCompat.getColorStateList(this, ColorIds.button_tint));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PolicyEvent event)
	{
		String uuid = event.policyUuid;
		// Events without a UUID or for another policy are ignored; ThreadMode.MAIN delivers them
		// on the main thread, where views may be updated.
		if ((uuid != null) && Objects.equals(uuid, policyUuid))
		{
			refreshPolicy();
		}
	}

	@Override
	protected void onPause()
	{
		// Mirrors onResume: no events or countdown ticks reach the activity while paused, and
		// onResume restarts both, the countdown through refreshPolicy.
		eventBus.unregister(this);
		if (countdown != null)
		{
			countdown.cancel();
			countdown = null;
		}
		super.onPause();
	}

	@Override
	protected void onPostResume()
	{
		// Handle post-resume of the parent class
		super.onPostResume();

		// Handle the activity action
		if (!resolveRequested && IntentResolver.hasAction(getIntent(), "com.misalia.relution.model.constants.ACTION_RESOLVE_VIOLATION"))
		{
			// resolveRequested limits the resolve action to one run per instance, while the
			// transition action runs on every post-resume; both run after onResume has registered
			// for events and refreshed the screen.
			resolveRequested = true;
			onResolveClicked(resolveButton);
		}
		else if (IntentResolver.hasAction(getIntent(), "com.misalia.relution.model.constants.ACTION_TRANSITION_VIOLATION"))
		{
			onTransitionClicked(transitionButton);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Register for events
		eventBus.register(this);

		refreshPolicy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Stored under the same key as the intent extra read in onCreate.
		outState.putString("com.misalia.relution.ui.activities.PolicyDetailActivity.mPolicyUuid", policyUuid);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ComplianceEvent event)
	{
		// Any compliance event rebuilds the screen, whatever policy it concerns.
		refreshPolicy();
	}
}
