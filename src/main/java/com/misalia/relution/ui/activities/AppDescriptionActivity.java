/*
 * Shows an app version's description and changelog, with each text rendered from Markdown into its
 * own text view. The version UUID comes from the launching intent or, after recreation, from saved
 * state. onCreate looks the model up once, and each onResume fills in the title and both texts, or
 * finishes when no model was found.
 */
package com.misalia.relution.ui.activities;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.LocalizedText;
import com.misalia.relution.model.entities.app.AppVersionModel;

import in.uncod.android.bypass.Bypass;

import timber.log.Timber;

import app.kiosk2.BaseActivity;
import binding.AppViewBinder;
import services.AppStore;

public class AppDescriptionActivity extends BaseActivity {

    AppStore appStore;

    private String versionUuid;
    private AppVersionModel versionModel;
    private TextView descriptionView;
    private TextView changelogView;
    /**
     * Stays null when Bypass fails to construct, and renderText then shows plain text.
     */
    private Bypass markdownRenderer;

    /**
     * Empty localized text is replaced by the details_text_empty placeholder. The chosen text goes
     * through Markdown when a renderer exists and is shown unrendered otherwise.
     * LinkMovementMethod makes links in the result respond to taps.
     */
    private void renderText(final TextView textView, final LocalizedText localizedText) {
        final CharSequence fallbackText;
        final String renderedText;
        if (localizedText.isEmpty()) {
            String defaultText = getString(R.string.details_text_empty);
            renderedText = defaultText;
            fallbackText = defaultText;
        }
        else {
            renderedText = localizedText.toString();
            fallbackText = renderedText;
        }
        final CharSequence spannedText;
        if (markdownRenderer != null) {
            spannedText = markdownRenderer.markdownToSpannable(renderedText);
        }
        else {
            spannedText = fallbackText;
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannedText);
    }

    private void initialize() {
        // A null model means the UUID is missing or unknown to the store, so there is nothing to
        // show.
        if (versionModel == null) {
            finish();
        }
        else {
            final String appTitle = AppViewBinder.buildTitle(this, versionModel);
            setTitle(appTitle);
            renderText(descriptionView, versionModel.getDescription());
            renderText(changelogView, versionModel.getChangelog());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_description);
        descriptionView = (TextView) findViewById(R.id.content);
        changelogView = (TextView) findViewById(R.id.changelog);
        versionUuid = getIntent().getStringExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID");
        // Saved state takes precedence over the intent extra when the activity is recreated.
        if (savedInstanceState != null) {
            versionUuid = savedInstanceState.getString("com.misalia.relution.ui.activities.AppDescriptionActivity.versionUuid");
        }
        versionModel = appStore.getVersion(versionUuid);
        // Any Throwable from the constructor, errors included, is only logged, leaving
        // markdownRenderer null.
        try {
            markdownRenderer = new Bypass(this);
        } catch (Throwable e) {
            Timber.w("Could not initialize Bypass: %s", e.getMessage());
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.setDisplayHomeAsUpEnabled(true);
            toolbar.setDisplayShowHomeEnabled(true);
        }
        final TypedValue tvPrimaryColorDark = new TypedValue();
        // Colours the status bar with the theme's resolved colorPrimaryDark value.
        getTheme().resolveAttribute(R.attr.colorPrimaryDark, tvPrimaryColorDark, true);
        int primaryDarkColor = tvPrimaryColorDark.data;
        getWindow().setStatusBarColor(primaryDarkColor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initialize();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the UUID across recreation; onCreate reads it back under the same key.
        outState.putString("com.misalia.relution.ui.activities.AppDescriptionActivity.versionUuid", versionUuid);
    }

}
