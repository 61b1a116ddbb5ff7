package com.misalia.relution.ui.activities;

import app.device.DeviceComplianceService;
import app.kiosk2.BaseActivity;
import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.IdIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.PolicyAdapter;
import app.ui.PolicyInfoAdapter;
import com.misalia.relution.ui.adapters.SpacingItemDecoration;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.formatting.DateFormatting;

import com.misalia.relution.Relution;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.relution.model.policies.PolicyService;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import java.util.Collections;

import app.events.ComplianceCheckFinishedEvent;
import app.install.PolicyDiff;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the compliance status, policy infos and policies. It refreshes on resume and on policy and
 * compliance events.
 */
public class ComplianceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, Task3.Callback, PolicyAdapter.PolicyClickListener {
	EventBus eventBus;
	DeviceComplianceService complianceChecker;

    /**The status icon view of the activity */
    private ImageView statusIcon;

    /**The status title view of the activity */
    private TextView statusTitle;

    /**The status subtitle view of the activity */
    private TextView statusDetail;

    /**The view containing the progress bar */
    private View progressView;

    /**The adapter for the policy information */
    private PolicyInfoAdapter policyAdapter;

    /**The adapter for the compliant policies */
    private PolicyAdapter complianceAdapter;

    /**The last time the activity has done a compliance check */
    private long lastCheckTime;

	private int getStatusIcon(final boolean compliant) {
		if (compliant == false)
			return DrawableIds.ic_non_compliant;
		return DrawableIds.ic_compliant;
	}

	/**
	 * Builds the status subtitle that displays the date of the last check and
	 * the state of the device (compliant or non compliant)
	 * @param compliant Whether the device is compliant
	 * @return The status subtitle
	 */
	private CharSequence buildStatusText(final boolean compliant) {
		final String statusText = getString(getStatusTextResource(compliant));
		// The shown time comes from the global Relution instance, not from this activity's
		// lastCheckTime.
		final long responseTime = Relution.getInstance().getLastCheckTime();

		// Different date format flags are used when the last check happened today.
		final int flags = DateFormatting.isToday(responseTime) ? 286326792 : 286326789;

		SpannableStringBuilder builder = new SpannableStringBuilder();
		final String dateTime = DateFormatting.format(responseTime, flags);
		final SpannableString status = new SpannableString(statusText);
		final SpannableString time = new SpannableString(dateTime);

		final int textColor = ContextCompat.getColor(this, ColorIds.compliance_timestamp);
		// Only the time part is coloured; the status text keeps the default colour.
		time.setSpan(new ForegroundColorSpan(textColor), 0, dateTime.length(), 0);

		builder.append(status);
		builder.append(" ");
		builder.append(time);

		return builder;
	}

	private int getStatusTextResource(final boolean compliant) {
		if (compliant == false)
			return ResourceIds.compliance_status_non_compliant;

		return ResourceIds.compliance_status_compliant;
	}

	private int getStatusTitleResource(final boolean compliant) {
		if (compliant == false)
			return ResourceIds.compliance_title_non_compliant;

		return ResourceIds.compliance_title_compliant;
	}

	/**
	 * Hides the progress view from the screen
	 */
	private void hideProgress() {
		// The subtitle is rebuilt as well, so the shown time follows the latest check.
		progressView.setVisibility(View.GONE);
		updateStatusText();
	}

	/**
	 * Refreshes the user interface
	 */
	private void refreshUi() {
		final DevicePolicy policy = complianceChecker.getDevicePolicy();
		// The compliant state is taken from isEnabled of the checker.
		final boolean compliant = complianceChecker.isEnabled();

		// Without a policy the info list is emptied rather than left with stale items.
		if (policy != null)
			policyAdapter.setItems(policy.getPolicyInfos());
		else
			policyAdapter.setItems(Collections.emptyList());

		statusIcon.setImageResource(getStatusIcon(compliant));
		statusTitle.setText(getStatusTitleResource(compliant));
		statusDetail.setText(buildStatusText(compliant));
		complianceAdapter.setPolicy(policy);
	}

	private void updateStatusText() {
		final boolean compliant = complianceChecker.isEnabled();
		statusDetail.setText(buildStatusText(compliant));
	}

	private void requestComplianceThrottled() {
		final long currentTime = System.currentTimeMillis();
		// Allows at most one check every 10 seconds. With the last check at 50000 ms, calls before
		// 60000 ms only hide the progress. Because lastCheckTime starts at 0, the first call
		// always goes through.
		if (currentTime < lastCheckTime + 10 * 1000) {
			progressView.setVisibility(View.GONE);
			return;
		}

		// The time is stored before the check starts, so calls made during the check are throttled
		// too.
		lastCheckTime = currentTime;
		// This activity is the Task3 callback; success and failure both end in hideProgress.
		complianceChecker.checkIn(this);
	}

	/**
	 * Event handler for clicks on the status icon
	 * @param view The icon view the user clicked
	 */
	void onCheckClick(View view) {
		complianceChecker.checkCompliance();
	}

	/**
	 * Event handler for a click on the status detail which displays
	 * the progress bar and triggers a update of the policy
	 * @param view The view the user clicked
	 */
	void onShowProgressClick(View view) {
		// Progress is shown first; a throttled request hides it again right away.
		progressView.setVisibility(View.VISIBLE);
		requestComplianceThrottled();
	}

    /**
     * Event handler that is called when the policy is loaded from Relution
     * @param task The task that loaded the policy
     * @param policy The policy that has been received from Relution
     */
	public void onPolicyLoaded(Task3 task, DevicePolicy policy) {
		hideProgress();
	}

	/**
	 * Event handler for clicks on a policy, opens the policy detail screen
	 * @param item The item for which the user clicked for details
	 */
	@Override
	public void onPolicySelected(final PolicyService item) {
		final Intent intent = new Intent(this, PolicyDetailActivity.class);
		intent.putExtra("com.misalia.relution.ui.activities.PolicyDetailActivity.mPolicyUuid", item.getUuid());
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(StringIds.activity_compliance);

		progressView = findViewById(IdIds.compliance_progress);
        RecyclerView policyList = findViewById(IdIds.policy_info_list);
        RecyclerView complianceList = findViewById(IdIds.policy_list);
		statusIcon = findViewById(IdIds.compliance_status_icon);
		// These start in the compliant state until refreshUi runs in onResume.
		statusIcon.setImageResource(DrawableIds.ic_compliant);
		statusIcon.setOnClickListener(this::onCheckClick);
		statusTitle = findViewById(IdIds.compliance_status_title);
		statusTitle.setText(ResourceIds.compliance_title_compliant);
		statusDetail = findViewById(IdIds.compliance_status_detail);
		statusDetail.setText(ResourceIds.compliance_status_compliant);
		statusDetail.setOnClickListener(this::onShowProgressClick);

		policyAdapter = new PolicyInfoAdapter();
		policyList.setAdapter(policyAdapter);

		final SpacingItemDecoration itemDecoration = SpacingItemDecoration.create(0.0F, 0.0F, 4.0F, 0.0F);
		policyList.addItemDecoration(itemDecoration);

		// The adapter gets the checker, and clicks on its policies go to onPolicySelected.
		complianceAdapter = new PolicyAdapter(complianceChecker);
		complianceAdapter.setListener(this);

		final LinearLayoutManager complianceLayoutManager = new LinearLayoutManager(this);
		final SpacingItemDecoration complianceItemDecoration = SpacingItemDecoration.create(0.0F, 1.0F, 0.0F, 0.0F);

		complianceList.setLayoutManager(complianceLayoutManager);
		complianceList.setAdapter(complianceAdapter);
		complianceList.addItemDecoration(complianceItemDecoration);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PolicyDiff event) {
		refreshUi();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ComplianceCheckFinishedEvent event) {
		// A finished check hides the progress even if it was started from somewhere else.
		progressView.setVisibility(View.GONE);
		refreshUi();
	}

	@Override
	public void onFailure(Task3 task, DownloadError error) {
		hideProgress();
	}

	@Override
	protected void onPause() {
		eventBus.unregister(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		eventBus.register(this);
		// Refreshing on every resume keeps the screen current when it reappears.
		refreshUi();
	}

	@Override
	public void onSuccess(Task3 task, Object data) {
		// The cast assumes the task returned a DevicePolicy; any other type throws
		// ClassCastException.
		onPolicyLoaded(task, (DevicePolicy)data);
	}

	/**
	 * Called when a refresh is requested, checks the compliance unless it was checked recently
	 */
	@Override
	public void onRefresh() {
		requestComplianceThrottled();
	}
}
