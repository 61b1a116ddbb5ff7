/*
 * Lets the user accept or decline terms. Both buttons store the choice in the injected
 * LicenseStore and then proceed. When enrollment info already exists, the decline button is made
 * invisible, so accepting is the only choice offered.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.license.LicenseStore;
import app.resources.IdIds;
import app.resources.StringIds;

import com.misalia.relution.model.entities.EnrollmentInfo;

public class TermsChoiceFragment extends EnrollmentBaseFragment {

    LicenseStore consentManager;

    /**
     * The choice is recorded before proceed, so the next step can read it from LicenseStore.
     */
    private void onDeclineClick(View view) {
        consentManager.setAccepted(false);
        proceed();
    }

    private void onAcceptClick(View view) {
        consentManager.setAccepted(true);
        proceed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(StringIds.fragment_terms_choice, container, false);

        View declineButton = layout.findViewById(IdIds.negative_button);
        declineButton.setOnClickListener(this::onDeclineClick);

        View acceptButton = layout.findViewById(IdIds.positive_button);
        acceptButton.setOnClickListener(this::onAcceptClick);

        EnrollmentInfo enrollmentInfo = getEnrollmentInfo();
        if (enrollmentInfo != null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the accept
            // button does not move.
            declineButton.setVisibility(View.INVISIBLE);
        }

        return layout;
    }
}
