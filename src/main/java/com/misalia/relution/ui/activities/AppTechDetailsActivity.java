/*
 * Shows a read-only list of technical details for one app version. onCreate takes a version UUID
 * from the launching intent, or from the saved state when the activity is recreated, and loads
 * that version once from the injected store. It also sets up the toolbar, list and status bar
 * colour. Each onResume calls initialize, which closes the screen when no version was found and
 * otherwise sets the title and installs an ItemAdapter built with this activity. getDetailItems,
 * the ItemAdapter.ItemProvider method, turns the loaded version into labelled rows grouped into
 * sections.
 */
package com.misalia.relution.ui.activities;

import services.AppStore;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.app.AppConstraint;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.Asset;
import com.misalia.relution.model.entities.app.DeveloperInformation;
import com.misalia.relution.model.entities.app.ReviewWorkflowStep;
import com.misalia.relution.model.entities.common.Properties;
import com.misalia.relution.model.entities.common.PropertiesBase;
import com.misalia.relution.model.entities.common.Property;

import java.util.List;

import javax.inject.Inject;

import adapters.ItemAdapter;
import adapters.SpacingDecoration;
import app.kiosk2.BaseActivity;
import display.DisplayUtils;
import formatting.AppVersionFormatter;
import utils.AppUtils;

public class AppTechDetailsActivity extends BaseActivity implements ItemAdapter.ItemProvider
{
    /**
     * Nothing in this class assigns this field, so it must be injected before onCreate reaches
     * getAppVersion.
     */
    @Inject
    AppStore versionRepository;
    /**
     * Starts as the intent extra and is replaced by the saved value when the activity is
     * recreated.
     */
    private String versionUuid;
    /**
     * Null when the lookup finds nothing; getDetailItems and initialize both check for that.
     */
    private AppVersionModel appVersion;
    private RecyclerView recyclerView;

    /**
     * True only when a workflow step exists, its type equals "READY_TO_RELEASE" and the release
     * date is non-zero. For example, a ready step with release date 0 gives false, so no release
     * date row is shown.
     */
    private boolean isReadyToRelease(final AppVersionModel appVersion)
    {
        final long releaseDate = appVersion.getReleaseDate();
        final ReviewWorkflowStep workflowStep = appVersion.getWorkflowStep();

        return (workflowStep != null && AppUtils.areEqual(workflowStep.getType(), "READY_TO_RELEASE")) && releaseDate != 0;
    }

    /**
     * Appends the non-null strings as one line joined by single spaces, starting a new line only
     * if the builder already has text. With "Acme" in the builder and ("12345", "Town") the result
     * is "Acme\n12345 Town"; (null, "Town") gives "Acme\nTown"; all nulls leave the builder
     * unchanged.
     */
    private void appendJoined(final StringBuilder value, final String... strings)
    {
        boolean isFirst = true;

        for (String s : strings)
        {
            // The space goes before each kept string after the first, so skipped nulls never leave
            // double or trailing spaces.
            if (!isFirst && s != null)
            {
                value.append(" ");
            }

            if (s != null)
            {
                // Only the first kept string may be preceded by a newline.
                if (isFirst && value.length() > 0)
                {
                    value.append("\n");
                }

                value.append(s);
                isFirst = false;
            }
        }
    }

    /**
     * Appends the result of AppUtils.coalesce over the candidates as its own line; nothing is
     * added when that result is null.
     */
    private void appendFirstNonNull(final StringBuilder value, final String... strings)
    {
        final String s = AppUtils.coalesce(strings);

        if (s != null)
        {
            if (value.length() > 0)
            {
                value.append("\n");
            }

            value.append(s);
        }
    }

    private String developerName(final AppVersionModel appVersion)
    {
        return AppUtils.coalesce(
            appVersion.getDeveloperInformation().getName()
        );
    }

    private String developerEmail(final AppVersionModel appVersion)
    {
        return AppUtils.coalesce(
            appVersion.getDeveloperInformation().getEmail()
        );
    }

    private String developerWeb(final AppVersionModel appVersion)
    {
        return AppUtils.coalesce(
            appVersion.getDeveloperInformation().getWeb()
        );
    }

    /**
     * Builds a multi-line address: the coalesced company or name, then the street, then zip code
     * and city on one line. A missing part adds no line; with street null and zip "12345", city
     * "Town", the text ends in "...\n12345 Town".
     */
    private String formatDeveloperAddress(final DeveloperInformation developerInformation)
    {
        final StringBuilder value = new StringBuilder();

        appendFirstNonNull(value, developerInformation.getCompany(), developerInformation.getName());
        appendJoined(value, developerInformation.getStreet());
        appendJoined(value, developerInformation.getZipCode(), developerInformation.getCity());

        return value.toString();
    }

    /**
     * With no loaded version this returns the list of an empty Properties. Otherwise rows follow a
     * fixed order: version facts, developer section, download section, creation and modification
     * data, then constraints.
     */
    @Override
    public List getDetailItems()
    {
        final Properties properties = new Properties(this);
        // Read once into a local so every row comes from the same object.
        final AppVersionModel appVersion = this.appVersion;

        if (appVersion == null)
        {
            return properties.asList();
        }

        final Asset asset = appVersion.getFile();
        final DeveloperInformation developerInformation = appVersion.getDeveloperInformation();

        properties.addText(R.string.app_tech_package_name, appVersion.getPackageName());
        properties.addText(R.string.app_tech_version_name, appVersion.getVersionName());
        properties.addValue(R.string.app_tech_version_code, appVersion.getVersionCode());
        properties.addText(R.string.app_tech_release_type, appVersion.getReleaseState());

        if (appVersion.getWorkflowStep() != null)
        {
            properties.addText(R.string.app_tech_workflow_step, appVersion.getWorkflowStep().getName());
        }

        // The release date row is added only when isReadyToRelease accepts the version.
        if (isReadyToRelease(appVersion))
        {
            properties.addDateTime(R.string.app_tech_release_date, appVersion.getReleaseDate());
        }

        properties.addText(R.string.app_tech_keywords, appVersion.getKeywords());
        properties.addSeparator();

        // developer section:
        properties.addName(R.string.app_info_section_developer_info);
        properties.addText(R.string.app_tech_developer, formatDeveloperAddress(developerInformation));
        properties.addText(R.string.app_tech_developer_name, developerName(appVersion));
        properties.addText(R.string.app_tech_developer_web, developerWeb(appVersion));
        properties.addText(R.string.app_tech_developer_email, developerEmail(appVersion));
        properties.addText(R.string.app_tech_copyright, appVersion.getCopyright());

        // File name, size and counts appear only when Asset.exists accepts the asset.
        if (Asset.exists(asset))
        {
            properties.addSeparator();
            properties.addName(R.string.app_tech_download_section);
            properties.addText(R.string.app_tech_file, asset.getName());
            properties.addFileSize(R.string.app_tech_content_length, asset.getLength());

            properties.addValue(R.string.app_tech_download_count, appVersion.getDownloadCount());
            properties.addValue(R.string.app_tech_install_count, appVersion.getInstallCount());
        }

        if (appVersion.getCreationDate() != null)
        {
            properties.addDateTime(R.string.app_tech_create_date, appVersion.getCreationDate());
        }

        properties.addText(R.string.app_tech_created_by, appVersion.getCreatedBy());

        if (appVersion.getModificationDate() != null)
        {
            properties.addDateTime(R.string.app_tech_modify_date, appVersion.getModificationDate());
        }

        properties.addText(R.string.app_tech_modified_by, appVersion.getModifiedBy());

        // The section header is added only when at least one constraint exists; each constraint
        // row uses the constraint's own name as its label instead of a string resource.
        if (appVersion.getConstraints().size() > 0)
        {
            properties.addSeparator();
            properties.addName(R.string.app_tech_section_constraints);

            for (final AppConstraint constraint : appVersion.getConstraints())
            {
                properties.addText(constraint.getName(), constraint.getValue());
            }
        }

        return properties.asList();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_data);

        final Intent intent = getIntent();
        versionUuid = intent.getStringExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID");

        // When restoring, the saved value wins over the intent extra.
        if (savedInstanceState != null)
        {
            // This key must match the one written in onSaveInstanceState.
            versionUuid = savedInstanceState.getString(AppTechDetailsActivity.class.getName() + ".versionUuid");
        }

        // The version is looked up only here, so later changes in the store do not show until the
        // activity is recreated.
        appVersion = versionRepository.getAppVersion(versionUuid);

        final RecyclerView.LayoutManager linearLayoutManager;
        final Toolbar toolbarView = findViewById(R.id.toolbar);
        final ActionBar actionBar;

        setSupportActionBar(toolbarView);

        // The up arrow is enabled only when an action bar exists; pressing it calls
        // onSupportNavigateUp.
        if ((actionBar = getSupportActionBar()) != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        linearLayoutManager = new LinearLayoutManager(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(linearLayoutManager);

        {
            final TypedValue typedValue = new TypedValue();
            final Resources.Theme theme = getTheme();

            // typedValue.data holds the resolved theme colour, which becomes the status bar
            // colour.
            theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
            final int color = typedValue.data;

            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        initialize();
    }

    /**
     * Runs on every resume, so each resume installs a fresh adapter.
     */
    private void initialize()
    {
        final AppVersionModel appVersion = this.appVersion;

        if (appVersion == null)
        {
            finish();
            return;
        }

        setTitle(AppVersionFormatter.getDisplayName(this, appVersion));

        final ItemAdapter itemAdapter = new ItemAdapter(this, R.layout.list_item_property);

        itemAdapter.setSectionLayout(R.layout.list_item_section);
        recyclerView.setAdapter(itemAdapter);

        final RecyclerView.ItemDecoration decoration = new SpacingDecoration(
            1,
            DisplayUtils.dpToPx(0.0f),
            DisplayUtils.dpToPx(16.0f),
            -1
        );

        // The count check keeps repeated resumes from stacking spacing decorations.
        if (recyclerView.getItemDecorationCount() == 0)
        {
            recyclerView.addItemDecoration(decoration);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putString(AppTechDetailsActivity.class.getName() + ".versionUuid", versionUuid);
    }

    /**
     * Up navigation just finishes this activity and returns to the previous screen.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        finish();

        return true;
    }
}
