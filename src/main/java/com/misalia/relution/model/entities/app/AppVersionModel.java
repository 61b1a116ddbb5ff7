/*
 * Describes one version of an app as read from the server and adds local state: the owning
 * AppModel, the last status event and a cached installation state. The type and package name are
 * read from the owning app, so setApp must be called before getType, getPackageName or
 * getInstallationState give useful results. The installation state is computed once from the
 * device's PackageManager and kept until refresh() resets it. The localized name, description and
 * changelog follow setLocale.
 */
package com.misalia.relution.model.entities.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.events.AppStatusEvent;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.ApiObject;
import com.misalia.relution.model.entities.LocalizedText;

import java.util.Objects;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class AppVersionModel extends ApiObject implements GalleryProvider, Versionable {
	@Expose
	@SerializedName("appUuid")
	private String appUuid;

	@Expose
	@SerializedName("releaseStatus")
	private String releaseStatus;

	@Expose
	@SerializedName("link")
	private String link;

	@Expose
	@SerializedName("versionName")
	private String versionName;

	@Expose
	@SerializedName("versionCode")
	private int versionCode;

	@Expose
	@SerializedName("copyright")
	private String copyright;

	@Expose
	@SerializedName("name")
	private final LocalizedText name = LocalizedText.empty();

	@Expose
	@SerializedName("description")
	private final LocalizedText description = LocalizedText.empty();

	@Expose
	@SerializedName("constraints")
	private final Set<AppConstraint> constraints = Collections.emptySet();

	@Expose
	@SerializedName("createdBy")
	private String createdBy;

	@Expose
	@SerializedName("creationDate")
	private Long creationDate;

	@Expose
	@SerializedName("modifiedBy")
	private String modifiedBy;

	@Expose
	@SerializedName("modificationDate")
	private Long modificationDate;

	@Expose
	@SerializedName("icon")
	private Asset icon;

	@Expose
	@SerializedName("file")
	private Asset file;

	// -1 until the installation state has been determined
	@Expose
	@SerializedName("changelog")
	private final LocalizedText changelog = LocalizedText.empty();

	@Expose
	@SerializedName("keywords")
	private String keywords;

	@Expose
	@SerializedName("releaseDate")
	private long releaseDate;

	@Expose
	@SerializedName("downloadCount")
	private int downloadCount;

	@Expose
	@SerializedName("installCount")
	private int installCount;

	@Expose
	@SerializedName("developer")
	private DeveloperInformation developerInformation = new DeveloperInformation();

	@Expose
	@SerializedName("workflowStep")
	private ReviewWorkflowStep workflowStep;

	@Expose
	@SerializedName("screenshots")
	private final List<Asset> screenshots = Collections.emptyList();

	/**
	 * Cached result of determineInstallationState; -1 means not yet computed.
	 */
	private int mInstallationState = -1;
	/**
	 * Owning app, set through setApp; the type and package name come from it.
	 */
	private AppModel mApp;
	private AppStatusEvent event;

	/**
	 * Returns 0 for web clips, 1 if not installed, 2 if installed and 3 if a
	 * newer native version is available.
	 */
	private int determineInstallationState(@NonNull final String type) {
		// Web clips are not installed packages, so the package lookup is skipped.
		if (Objects.equals(type, "WEBCLIP"))
			return 0;

		final PackageManager packageManager = Relution.r()
				.getPackageManager();

		try {
			// Flags 0 fetch only basic package info; an unknown package throws
			// NameNotFoundException, which is mapped to 1 below.
			final PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);

			// Only native apps compare version codes: a server code of 12 against an installed 10
			// gives 3, while 10 against 10, or against an installed 12, gives 2.
			if (Objects.equals(type, "NATIVE") && getVersionCode() > packageInfo.versionCode)
				return 3;

			return 2;
		} catch (PackageManager.NameNotFoundException ignored) {
			return 1;
		}
	}

	@Nullable
	public AppModel getApp() {
		return mApp;
	}

	@Nullable
	public String getAppUuid() {
		return appUuid;
	}

	@NonNull
	public Set<AppConstraint> getConstraints() {
		return constraints;
	}

	@Nullable
	public String getCopyright() {
		return copyright;
	}

	@Nullable
	public String getCreatedBy() {
		return createdBy;
	}

	@Nullable
	public Long getCreationDate() {
		return creationDate;
	}

	@NonNull
	public LocalizedText getDescription() {
		return description;
	}

	@Nullable
	public Asset getFile() {
		return file;
	}

	@Nullable
	public Asset getIcon() {
		return icon;
	}

	public int getInstallationState() {
		// The state is computed on the first call and reused afterwards; getType throws
		// IllegalStateException when no app is set.
		if (-1 == mInstallationState)
			mInstallationState = determineInstallationState(getType());

		return mInstallationState;
	}

	@Nullable
	public AppStatusEvent getLastEvent() {
		return event;
	}

	@Nullable
	public String getLink() {
		return link;
	}

	@Nullable
	public Long getModificationDate() {
		return modificationDate;
	}

	@Nullable
	public String getModifiedBy() {
		return modifiedBy;
	}

	@NonNull
	public LocalizedText getName() {
		return name;
	}

	@Nullable
	public String getPackageName() {
		final AppModel app = getApp();

		if (null == app)
			return null;

		return app.getPackageName();
	}

	@Nullable
	public String getReleaseState() {
		return releaseStatus;
	}

	@Nullable
	public String getType() {
		final AppModel app = getApp();

		// Throwing here rather than returning null means the installation state cannot be computed
		// for a version without its app.
		if (null == app)
			throw new IllegalStateException();

		return app.getType();
	}

	public int getVersionCode() {
		return versionCode;
	}

	@Nullable
	public String getVersionName() {
		return versionName;
	}

	@NonNull
	public LocalizedText getChangelog() {
		return changelog;
	}

	@NonNull
	public DeveloperInformation getDeveloperInformation() {
		return developerInformation;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public int getInstallCount() {
		return installCount;
	}

	@Nullable
	public String getKeywords() {
		return keywords;
	}

	/**
	 * When the version is released; 0 when no date is set.
	 */
	public long getReleaseDate() {
		return releaseDate;
	}

	@Nullable
	public ReviewWorkflowStep getWorkflowStep() {
		return workflowStep;
	}

	/**
	 * The assignee of the version's review step; null without one.
	 */
	@Override
	public String getAssigneeUuid() {
		return workflowStep == null ? null : workflowStep.getAssigneeUuid();
	}

	@Override
	public String getScreenshot(final int position) {
		// Positions run from 0 to getScreenshotCount() - 1; outside that range List.get throws
		// IndexOutOfBoundsException.
		return screenshots.get(position).getLink();
	}

	@Override
	public int getScreenshotCount() {
		return screenshots.size();
	}

	public void refresh() {
		// Resetting to -1 makes the next getInstallationState query the PackageManager again.
		mInstallationState = -1;
	}

	public void setApp(@Nullable final AppModel app) {
		mApp = app;
	}

	public void setLastEvent(@Nullable final AppStatusEvent event) {
		this.event = event;
	}

	/**
	 * The name, description and changelog are localized.
	 */
	public void setLocale(@NonNull final String locale) {
		name.setLocale(locale);
		description.setLocale(locale);
		changelog.setLocale(locale);
	}
}
