/*
 * Collects an enrollment passcode, or uses a serial number, and submits it to the device manager,
 * then reacts to the outcome through bus events. onResume submits on its own when the enrollment
 * info carries a passcode or is a device catalog enrollment, taking the serial path when a serial
 * is present. A submit disables the inputs and shows progress; a StatusEvent with state -1
 * re-enables them and maps the error to a field message, and state 0 posts the callback. While
 * resumed it also stops VolleyError events at priority 1.
 */
package app.screens;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static app.resources.DrawableIds.ERROR_ICON;
import static app.resources.ResourceIds.AUTO_ENROLL_ERROR;
import static app.resources.ResourceIds.CANCEL_TEXT;
import static app.resources.ResourceIds.EMPTY_FIELD_ERROR;
import static app.resources.ResourceIds.GENERIC_ERROR;
import static app.resources.ResourceIds.INVALID_PASSCODE_ERROR;
import static app.resources.ResourceIds.SUBMIT_TEXT;
import static app.resources.ResourceIds.VERIFYING;

import app.packages.ErrorMatcher;
import app.packages.VolleyErrors;

import app.device.DeviceManager;

import app.util.StringUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.databinding.PasscodeBinding;

import events.StatusEvent;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.EnrollmentInfo;

import org.greenrobot.eventbus.ThreadMode;

public class PasscodeFragment
	extends EnrollmentBaseFragment
	implements TextView.OnEditorActionListener,
	TextWatcher,
	View.OnLongClickListener,
	View.OnClickListener
{
	/**
	 * Injected by PasscodeFragmentInjector before resume; passcodeSaver carries out both kinds of
	 * enrollment call.
	 */
	EventBus eventBus;
	DeviceManager passcodeSaver;
	private PasscodeBinding binding;

	public PasscodeFragment()
	{
	}

	@Override
	public void onPause()
	{
		eventBus.unregister(this);
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		eventBus.register(this);
		final EnrollmentInfo enrollmentInfo = getEnrollmentInfo();
		if (enrollmentInfo != null) {
			final boolean validEnrollment = enrollmentInfo.hasPasscode() ||
				enrollmentInfo.isDeviceCatalogEnrollment();
			// Auto-submit also needs the view to exist, because it writes to the binding.
			if (validEnrollment && isViewCreated()) {
				if (enrollmentInfo.isKnoxEnrollment()) {
					binding.cancelButton.setVisibility(GONE);
				}
				binding.submitButton.setText(SUBMIT_TEXT);
				binding.cancelButton.setText(CANCEL_TEXT);
				final boolean serialEnrollment = enrollmentInfo
					.isDeviceCatalogEnrollment() &&
					enrollmentInfo.hasSerialNumber();
				// The serial path needs both the catalog flag and a serial. Otherwise the stored
				// passcode is typed into the field and goes through normal validation, so a
				// catalog enrollment without a passcode stops at the empty-field error.
				if (serialEnrollment) {
					final String serialNumber = enrollmentInfo.getSerial();
					submitSerial(serialNumber);
				} else {
					binding.passcodeField.setText(enrollmentInfo.getPasscode());
					submitPasscode();
				}
			}
		}
	}

	/**
	 * Priority 1 runs before default-priority subscribers, and cancelEventDelivery keeps the error
	 * from reaching them; the default POSTING thread mode is what cancelEventDelivery requires.
	 */
	@Subscribe(priority = 1)
	public void onEvent(final VolleyError error)
	{
		eventBus.cancelEventDelivery(error);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final StatusEvent event)
	{
		// -1 carries the error and 0 acts like cancel; other states are ignored.
		final int state = event.state;
		if (state == 0) {
			onCancelClick();
		} else if (state == -1) {
			final Throwable throwable = event.getError();
			showError(throwable);
		}
	}

	@Override
	public void afterTextChanged(final Editable s)
	{
		// Any edit clears the error set by validateField or showFieldError.
		binding.passcodeField.setError(null);
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
		final int count, final int after)
	{
	}

	@Override
	public void onClick(final View view)
	{
		// Cancel goes to cancel(), not onCancelClick; submit goes through field validation.
		if (view == binding.cancelButton) {
			cancel();
		} else if (view == binding.submitButton) {
			submitPasscode();
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
		final ViewGroup container, final Bundle state)
	{
		binding = PasscodeBinding.inflate(inflater);
		final ConstraintLayout layout = binding.getRoot();
		binding.passcodeField.setOnEditorActionListener(this);
		binding.passcodeField.addTextChangedListener(this);
		// Progress stays hidden until a submit; the cancel button takes both short and long
		// clicks.
		binding.progress.setVisibility(GONE);
		binding.cancelButton.setOnLongClickListener(this);
		binding.cancelButton.setOnClickListener(this);
		binding.submitButton.setOnClickListener(this);
		return layout;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId,
		final KeyEvent event)
	{
		// Only an Enter key event submits; a null event gives keyCode 0, returns false and leaves
		// the editor action to the default handling.
		final int keyCode = (event == null) ? 0 : event.getKeyCode();
		if ((v == binding.passcodeField) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
			submitPasscode();
			return true;
		}
		return false;
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start,
		final int count, final int after)
	{
	}

	@Override
	public boolean onLongClick(final View view)
	{
		// A long click on cancel notifies the listener with true and consumes the click.
		if (view == binding.cancelButton) {
			notifyListener(true);
			return true;
		}
		return false;
	}

	/**
	 * Same input lock as submitPasscode but skips the field and its validation; the verifying text
	 * is set while left INVISIBLE, so it keeps its layout space.
	 */
	private void submitSerial(final String serialNumber)
	{
		binding.cancelButton.setEnabled(false);
		binding.submitButton.setEnabled(false);
		binding.passcodeField.setEnabled(false);
		binding.progress.setVisibility(VISIBLE);
		binding.statusText.setVisibility(INVISIBLE);
		binding.statusText.setText(VERIFYING);
		binding.statusText.setCompoundDrawablesWithIntrinsicBounds(
			0, 0, 0, 0);
		passcodeSaver.enrollBySerial(serialNumber, null);
	}

	private void submitPasscode()
	{
		final String passcode = validateField(binding.passcodeField,
			EMPTY_FIELD_ERROR);
		// An empty value after trimming returns here; validateField has already marked the field.
		if (TextUtils.isEmpty(passcode)) { return; }
		binding.cancelButton.setEnabled(false);
		binding.submitButton.setEnabled(false);
		binding.passcodeField.setEnabled(false);
		binding.progress.setVisibility(VISIBLE);
		binding.statusText.setVisibility(INVISIBLE);
		binding.statusText.setText(VERIFYING);
		binding.statusText.setCompoundDrawablesWithIntrinsicBounds(
			0, 0, 0, 0);
		passcodeSaver.enrollByPasscode(passcode, null);
	}

	/**
	 * Trims the text; when it is empty, sets the error and focus and still returns the empty
	 * string, so callers must check it.
	 */
	private String validateField(final EditText field, final int id)
	{
		final String value = field.getText().toString().trim();
		if (value.isEmpty()) {
			field.setError(getString(id));
			field.requestFocus();
		}
		return value;
	}

	/**
	 * Re-enables both buttons; the field is re-enabled only through showFieldError, so if
	 * showException finds no activity the field stays disabled. For auto-enroll the status line
	 * also gets an error icon and text.
	 */
	private void showError(final Throwable throwable)
	{
		binding.statusText.setVisibility(VISIBLE);
		binding.progress.setVisibility(GONE);
		binding.submitButton.setEnabled(true);
		binding.cancelButton.setEnabled(true);
		if (isAutoEnroll()) {
			binding.statusText.setCompoundDrawablesWithIntrinsicBounds(
				ERROR_ICON, 0, 0, 0);
			binding.statusText.setText(AUTO_ENROLL_ERROR);
		}
		// Three API error codes map to fixed messages; a null throwable picks the auto-enroll or
		// generic message, and any other error is turned into text by ErrorMatcher.
		if (VolleyErrors.hasApiErrorCode(throwable, 3023)) {
			showErrorMessage(GENERIC_ERROR);
		} else if (VolleyErrors.hasApiErrorCode(throwable, 3102)) {
			showErrorMessage(GENERIC_ERROR);
		} else if (VolleyErrors.hasApiErrorCode(throwable, 3054)) {
			showErrorMessage(INVALID_PASSCODE_ERROR);
		} else if (throwable == null) {
			if (isAutoEnroll()) {
				showErrorMessage(AUTO_ENROLL_ERROR);
			} else {
				showErrorMessage(GENERIC_ERROR);
			}
		} else {
			showException(throwable);
		}
	}

	private void onCancelClick()
	{
		postCallback();
	}

	private void showErrorMessage(final int message)
	{
		showFieldError(getString(message));
	}

	private void showFieldError(final String message)
	{
		// Messages are cut to 250 characters before being set as the field error.
		final String error = StringUtils2.truncate(message, 250);
		binding.passcodeField.setError(error);
		binding.passcodeField.setEnabled(true);
		binding.passcodeField.requestFocus();
	}

	private void showException(final Throwable throwable)
	{
		final FragmentActivity activity = getActivity();
		if (activity == null) { return; }
		final String message = ErrorMatcher.getErrorMessage(activity,
			throwable);
		showFieldError(message);
	}
}
