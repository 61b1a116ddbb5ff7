/*
 * Shows a read-only notice that one app migrates to another: onCreateView fills the migration and
 * source texts from the package labels, onValue applies a customizing logo, and the close button
 * posts the timed callback. The migration info must be set before the view is created, because
 * onCreateView reads it without a null check.
 */
package app.screens;

import static android.view.View.VISIBLE;
import static app.resources.ResourceIds.MIGRATION_INFO_SOURCE_TEXT;
import static app.resources.ResourceIds.MIGRATION_INFO_TEXT;

import app.packages.PackageUtils;

import app.action.ValueCallback;

import app.databinding.MigrationInfoBinding;

import app.image.ImageLoader;

import app.module.RequestFactory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misalia.relution.model.entities.MigrationInfo;
import com.misalia.relution.model.entities.Settings;
import com.misalia.relution.model.entities.app.Asset;

import java.util.Objects;

public class MigrationInfoFragment extends MigrationBaseFragment
	implements ValueCallback
{
	private MigrationInfoBinding binding;
	/**
	 * Assigned by MigrationInfoFragmentInjector; used only to turn the logo link into a full URL.
	 */
	RequestFactory urlResolver;

	public MigrationInfoFragment()
	{
	}

	@Override
	public void onValue(final Object value)
	{
		// The value must be a Settings.Customizing or the cast throws.
		final Settings.Customizing customizing = (Settings.Customizing) value;
		applyCustomizing(customizing);
	}

	public void applyCustomizing(final Settings.Customizing customizing)
	{
		if (customizing == null) { return; }
		final Asset logo = customizing.getLogo();
		if (logo == null) { return; }
		final String logoUrl = urlResolver.buildUrl(logo.getLink());
		// The tag holds the last loaded URL; an equal URL skips the reload.
		if (Objects.equals(logoUrl, binding.logoView.getTag())) { return; }
		ImageLoader.getInstance().load(logoUrl, binding.logoView);
		binding.logoView.setTag(logoUrl);
	}

	@SuppressWarnings("unused")
	private void onCloseClick(final View ignored)
	{
		postCallback();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
		final ViewGroup container, final Bundle state)
	{
		binding = MigrationInfoBinding.inflate(inflater);
		binding.closeButton.setOnClickListener(this::onCloseClick);
		final MigrationInfo migrationInfo = getMigrationInfo();
		final String fromPackageName = migrationInfo.getFromPackageName();
		final String fromAppName = PackageUtils.getAppLabelForPackage(
			fromPackageName);
		final String toPackageName = migrationInfo.getToPackageName();
		final String toAppName = PackageUtils.getAppLabelForPackage(
			toPackageName);
		// Here the source label comes before the target label, the reverse of MigrationFragment's
		// start prompt.
		final String migrationText = getString(MIGRATION_INFO_TEXT,
			fromAppName, toAppName);
		binding.migrationText.setVisibility(VISIBLE);
		binding.migrationText.setText(migrationText);
		final String sourceText = getString(MIGRATION_INFO_SOURCE_TEXT,
			fromAppName);
		binding.sourceText.setVisibility(VISIBLE);
		binding.sourceText.setText(sourceText);
		binding.closeButton.setEnabled(true);
		return binding.getRoot();
	}
}
