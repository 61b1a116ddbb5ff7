/*
 * Shows an optional step whose next button simply proceeds. When the injected KioskPolicyManager
 * reports device owner, the skip view is hidden.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.databinding.OptionalStepBinding;
import app.device.KioskPolicyManager;

public class OptionalStepFragment extends EnrollmentBaseFragment {

    /**
     * Assigned by OptionalStepFragmentBinder. It is read in onCreateView, so it must be set before
     * the view is created.
     */
    KioskPolicyManager featureFlags;

    private void onNextClick(View view) {
        proceed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        OptionalStepBinding binding = OptionalStepBinding.inflate(inflater);

        if (featureFlags.isDeviceOwner()) {
            binding.skipView.setVisibility(View.GONE);
        }

        binding.nextButton.setOnClickListener(this::onNextClick);

        return binding.getRoot();
    }
}
