/*
 * Shows one action's details and its log. onCreate finds the views, takes the action id from the
 * intent or the saved state, and sets up the list layout. Each onResume registers for events and
 * calls bindAction. bindAction reloads the action by id, closes the screen if nothing is found,
 * fills the header views, and lets bindActionList show the log and total duration. An ActionEvent
 * on the main thread rebinds the same way, and onPause unregisters, so updates arrive only while
 * the screen is in front.
 */
package com.misalia.relution.ui.activities;

import app.action.ActionLogger;
import app.action.LogEntry;
import app.kiosk2.BaseActivity;
import app.resources.DrawableIds;
import app.resources.IdIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.ActionLogAdapter;

import app.util.BackOffFormatter;
import app.formatting.DateFormatting;

import dao.ActionDao;

import app.events.ActionEvent;

import app.format.ActionFormatter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misalia.relution.model.entities.mdm.ActionModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import display.DisplayUtils;

public class ActionDetailActivity extends BaseActivity {
	ActionDao actionRepository;
	EventBus eventBus;
	ActionFormatter dateFormatter;

	/**
	 * The name of the action
	 */
	private TextView nameView;

	/**
	 * The date of the action
	 */
	private TextView dateView;

	/**
	 * The description of the action
	 */
	private TextView descriptionView;

	/**
	 * The duration of the action
	 */
	private TextView durationView;

	/**
	 * The log list
	 */
	private RecyclerView recyclerView;

	private ActionModel action;

	/**
	 * -1 marks "no id"; bindAction then skips the lookup.
	 */
	private long actionId = -1;

	/**
	 * Reloads the action and shows the information
	 */
	private void bindAction() {
		// Reloaded on every bind, so changes signalled by an ActionEvent show up.
		if (actionId != -1)
			action = actionRepository.findById(actionId);

		// Covers both a missing id and an id that no longer finds an action.
		if (action == null) {
			finish();
			return;
		}

		final String date = DateFormatting.format(action.getCreated(), 286326789);

		dateFormatter.bindTitle(nameView, action);
		dateFormatter.bindStateIcon(nameView, action);
		dateView.setText(date);
		dateFormatter.bindDescription(descriptionView, action);

		bindActionList();
	}

	private void bindActionList() {
		final List<LogEntry> list = ActionLogger.fetchLogs(action);
		// With an empty log, a placeholder status and duration text are shown and no adapter is
		// set.
		if (list.size() == 0) {
			showStatus(DrawableIds.ic_action_log_empty, ResourceIds.action_log_empty);
			durationView.setText(ResourceIds.action_duration_empty);
			return;
		}

		final LogEntry first = list.get(0);
		final LogEntry last = list.get(list.size() - 1);
		// Assumes the first entry is the oldest. Timestamps 1000 and 4500 give a duration of 3500
		// for the formatter.
		final long duration = last.getTimestamp() - first.getTimestamp();
		final BackOffFormatter durationFormatter = new BackOffFormatter(duration);
		durationView.setText(durationFormatter.format(this));

		// The adapter is built from the action itself; the list fetched above only decides
		// emptiness and duration.
		final ActionLogAdapter adapter = new ActionLogAdapter(action);
		recyclerView.setAdapter(adapter);
		hideStatusBanner();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(StringIds.activity_action_detail);


		nameView = findViewById(IdIds.action_name);
		dateView = findViewById(IdIds.action_date);
		descriptionView = findViewById(IdIds.action_description);
		durationView = findViewById(IdIds.action_duration);
		recyclerView = findViewById(IdIds.action_log_list);

		final Intent intent = getIntent();
		long actionUuid = intent.getLongExtra("com.misalia.relution.constants.EXTRA_ID", -1);
		// A saved value takes precedence; if the key is absent, the intent's value (or -1) is
		// kept.
		if (savedInstanceState != null) {
			actionUuid = savedInstanceState.getLong("com.misalia.relution.constants.EXTRA_ID", actionUuid);
		}

		// bindAction looks the action up by this id; with -1 no lookup happens and action stays
		// null, which closes the screen on resume.
		actionId = actionUuid;

		// On large screens in landscape, the list is narrowed to the content width and padded from
		// the top. A short side of 1200 and a content width of 800 give a top padding of 200.
		if (DisplayUtils.getScreenClass() > 2 &&
				getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Adjust the padding to make it vertically centered
			final int padding = (DisplayUtils.getScreenShortSide() - DisplayUtils.getContentWidth()) / 2;
			recyclerView.setPadding(recyclerView.getPaddingLeft(), padding, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
			final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
			layoutParams.width = DisplayUtils.getContentWidth();
			recyclerView.requestLayout();
		}

		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ActionEvent event) {
		bindAction();
	}

	@Override
	public void onPause() {
		eventBus.unregister(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered before the first bind, so an event that arrives after it triggers another
		// rebind.
		eventBus.register(this);

		bindAction();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (action != null)
			outState.putString("com.misalia.relution.constants.EXTRA_ACTION_UUID", action.getUuid());
	}
}
