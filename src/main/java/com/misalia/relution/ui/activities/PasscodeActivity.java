/*
 * Asks the user to re-enter a passcode that the caller supplied in the launching intent, and
 * reports the outcome through the activity result. A match returns RESULT_OK with the passcode and
 * retry count. Each mismatch records RESULT_CANCELED with the new count, locks the input and
 * starts a timer whose delay grows with the count. When the timer message arrives the input is
 * unlocked and shaken, or the activity finishes once three mismatches are reached. The expected
 * passcode, count and lock state survive recreation through the saved-instance bundle.
 */
package com.misalia.relution.ui.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import backoff.BackoffBuilder;
import backoff.BackoffPolicy;
import handler.MessageHandler;
import app.kiosk2.BaseActivity;
import app.resources.IdIds;
import app.resources.StringIds;
import text.TextWatcherFactory;
import display.DisplayUtils;

import java.util.Objects;

import java.util.concurrent.TimeUnit;

public class PasscodeActivity extends BaseActivity implements MessageHandler.MessageHandlerCallback
{
	/** The activity result to be returned to the caller. */
	private final Intent resultIntent = new Intent();

	/** Retry the backoff policy */
	private final BackoffPolicy retryBackoff = new BackoffBuilder()
			.setInitialDelay(2L, TimeUnit.SECONDS)
			.setMultiplier(2.0f);

	/** Text field. */
	private EditText passcodeInput;

	/** View shown while the input is disabled. */
	private View inputContainer;

	/** Cancel button. */
	private Button cancelButton;

	/** Submit button. */
	private Button submitButton;

	/** The current passcode text. */
	private String passcode;

	/** The retry counter. */
	private int retryCount;

	/** Timer for messages. */
	private MessageHandler retryTimer;

	/** Returns the delay for the current number of retries. */
	private long getRetryDelay()
	{
		// retryBackoff starts at 2 seconds with a multiplier of 2 and a policy is built from it on
		// each lookup; the index is retryCount - 1, so the first mismatch asks for index 0.
		return retryBackoff.build().getDelay(retryCount - 1);
	}

	/** Tells whether the maximum number of retries was reached. */
	private boolean hasExceededRetries()
	{
		// Example: the third mismatch makes retryCount 3, so the unlock after its delay finishes
		// the activity instead.
		return (retryCount >= 3);
	}

	/** Prepares the result to return the passcode to the caller. */
	private void returnPasscode(String passcode)
	{
		resultIntent.putExtra("com.misalia.relution.constants.EXTRA_PASSWORD", passcode);
		// resultIntent is shared, so this overwrites any count stored earlier by returnRetryCount.
		resultIntent.putExtra("com.misalia.relution.constants.EXTRA_MAX_RETRY", retryCount);
		setResult(RESULT_OK, resultIntent);
	}

	/** Enables the input of passcode if there are still retries. */
	private void setInputEnabled(boolean enabled)
	{
		// Only unlocking checks the limit; locking always goes through.
		if (enabled && hasExceededRetries())
		{
			finish();
			return;
		}

		int visibility;
		submitButton.setEnabled(enabled);
		cancelButton.setEnabled(enabled);
		passcodeInput.setEnabled(enabled);
		// The wait view is the inverse of the controls: visible while locked, invisible while
		// input is allowed.
		visibility = enabled ? View.INVISIBLE : View.VISIBLE;
		inputContainer.setEnabled(enabled);
		inputContainer.setVisibility(visibility);
	}

	/** Prepares the result to return the number of retries. */
	private void returnRetryCount(int retryCount)
	{
		resultIntent.putExtra("com.misalia.relution.constants.EXTRA_MAX_RETRY", retryCount);
		setResult(RESULT_CANCELED, resultIntent);
	}

	/** Shakes the passcode input. */
	private void shakeInput()
	{
		float x = DisplayUtils.dpToPx(4);
		float[] keyframeValues = {
				x, -x, x, -x, x, -x, x, -x, x, -x, 0
		};

		// Ten keyframes alternate between +4 and -4 dp and the last returns to 0, so the field
		// ends at rest after 500 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(passcodeInput, "translationX", keyframeValues);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(500);
		animator.start();
	}

	void onCancelClicked(View v)
	{
		finish();
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Only key events carrying Enter submit; a call with a null event returns false and is
		// left to default handling.
		if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
		{
			onSubmitClicked(submitButton);
			return true;
		}

		return false;
	}

	void onSubmitClicked(View v)
	{
		String input = passcodeInput.getText().toString();
		// getText().toString() is never null, so when the intent carried no passcode no input
		// matches.
		if (Objects.equals(input, this.passcode))
		{
			returnPasscode(input);
			finish();
			return;
		}

		// The counter is incremented before getRetryDelay reads it, so the delay belongs to the
		// mismatch just made.
		setInputEnabled(false);
		returnRetryCount(++retryCount);
		long delay = getRetryDelay();
		retryTimer.start(delay);
	}

	void afterTextChanged(Editable editable)
	{
		passcodeInput.setError(null);
	}

	@Override
	public void onBackPressed()
	{
		// Records the current count as a cancel result before the default back handling closes the
		// activity.
		returnRetryCount(retryCount);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Create the activity
		super.onCreate(savedInstanceState);

		// Set the layout
		setContentView(StringIds.activity_passcode);

		passcodeInput = (EditText) findViewById(IdIds.passcode_input);
		passcodeInput.addTextChangedListener(TextWatcherFactory.create(this::afterTextChanged));
		passcodeInput.setOnEditorActionListener(this::onEditorAction);

		inputContainer = findViewById(IdIds.passcode_wait);

		cancelButton = (Button) findViewById(IdIds.passcode_cancel);
		cancelButton.setOnClickListener(this::onCancelClicked);

		submitButton = (Button) findViewById(IdIds.passcode_submit);
		submitButton.setOnClickListener(this::onSubmitClicked);

		if (savedInstanceState == null)
		{
			Intent intent = getIntent();
			passcode = intent.getStringExtra("com.misalia.relution.constants.EXTRA_PASSWORD");
		}
		else
		{
			passcode = savedInstanceState.getString(BUNDLE_PASSCODE_TEXT);
			retryCount = savedInstanceState.getInt(BUNDLE_RETRY_COUNT);
			// A result set by the previous instance does not survive recreation, so a non-zero
			// count is recorded again.
			if (retryCount > 0)
			{
				returnRetryCount(retryCount);
			}
		}

		retryTimer = new MessageHandler(this);

		// A lock active at save time restarts with the full delay for the restored count, not the
		// time that was left.
		if ((savedInstanceState != null) && savedInstanceState.getBoolean(BUNDLE_INPUT_LOCKED))
		{
			setInputEnabled(false);
			retryTimer.start(getRetryDelay());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		outState.putString(BUNDLE_PASSCODE_TEXT, passcode);
		outState.putInt(BUNDLE_RETRY_COUNT, retryCount);
		// The lock state is read from the submit button, which setInputEnabled toggles together
		// with the other controls.
		outState.putBoolean(BUNDLE_INPUT_LOCKED, !submitButton.isEnabled());
	}

	private static final String BUNDLE_PASSCODE_TEXT = "com.misalia.relution.ui.activities.PasscodeActivity.passcodeText";

	private static final String BUNDLE_RETRY_COUNT = "com.misalia.relution.ui.activities.PasscodeActivity.retryCount";

	private static final String BUNDLE_INPUT_LOCKED = "com.misalia.relution.ui.activities.PasscodeActivity.inputLocked";

	@Override
	public void handleMessage(MessageHandler handler, Message message)
	{
		// Any message from retryTimer ends the lock; its content is not inspected.
		setInputEnabled(true);
		shakeInput();
	}
}
