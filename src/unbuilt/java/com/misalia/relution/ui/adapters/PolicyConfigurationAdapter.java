/*
 * Lists compliance configurations: the static configurations plus the enabled ones of the current
 * device policy, ordered by violation status and then by name. The constructor shows only the
 * static set. setPolicy rebuilds and sorts the list, then lets DiffUtil dispatch row changes
 * against the previous list. Each row shows an icon, a name and a description, set to disabled
 * when a configuration is not compatible, and clicks go to the listener set on the adapter.
 */
package com.misalia.relution.ui.adapters;

import common.core.util.ObjectUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.mdm.Violation;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.relution.model.policies.PolicyConfiguration;
import com.misalia.relution.model.policies.StaticConfigurations;
import com.misalia.relution.ui.formatters.ConfigurationIconFormatter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PolicyConfigurationAdapter extends RecyclerView.Adapter<PolicyConfigurationAdapter.ViewHolder> {

	public interface ConfigurationListener {
		void onConfigurationClicked(PolicyConfiguration configuration);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.compliance_icon)
		ImageView   icon;

		@BindView(R.id.compliance_name)
		TextView    name;

		@BindView(R.id.compliance_description)
		TextView    description;

		/**
		 * The configuration bound last, which onClick passes to the listener.
		 */
		private PolicyConfiguration configuration;
		private ConfigurationListener listener;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@OnClick
		void onClick() {
			if(listener != null)
				listener.onConfigurationClicked(configuration);
		}

		public void setListener(ConfigurationListener listener) {
			this.listener = listener;
		}

		public void bind(PolicyConfiguration configuration) {
			this.configuration = configuration;

			final Violation violation = configuration.getViolation();

			ConfigurationIconFormatter.bindIcon(icon, configuration, violation);

			name       .setText(configuration.getName       ());
			// The enabled state follows compatibility, so the views' disabled styling marks
			// incompatible configurations.
			name       .setEnabled(configuration.isCompatible());
			description.setText(configuration.getDescription());
			description.setEnabled(configuration.isCompatible());
		}
	}

	/* ===================================================================== */

	private static final class ConfigurationComparator implements Comparator<PolicyConfiguration> {
		/**
		 * Uses the default locale's collator. SECONDARY strength ignores case but still tells
		 * accents apart, so "wifi" and "WiFi" compare as equal.
		 */
		private final Collator  collator = Collator.getInstance();

		private ConfigurationComparator() {
			collator.setStrength(Collator.SECONDARY);
		}

		/**
		 * Configurations with a higher rank are sorted first.
		 */
		private int rank(PolicyConfiguration config) {
			final Violation violation = config.getViolation();

			switch(violation.getStatus()) {
				case "VIOLATED": {
					return 4;
				}
				case "PENDING": {
					return 3;
				}
				case "RESOLVED": {
					return 2;
				}
				case "INACTIVE": {
					return 1;
				}
				default: {
					return 0;
				}
			}
		}


		/**
		 * Higher rank sorts first. Comparing VIOLATED (4) with RESOLVED (2) returns 2 - 4 = -2,
		 * which puts the violated one ahead. Equal ranks fall back to names, with null names
		 * sorted before any others.
		 */
		@Override
		public int compare(PolicyConfiguration left, PolicyConfiguration right) {
			int leftRank  = rank(left);
			int rightRank = rank(right);

			if(leftRank != rightRank)
				return rightRank - leftRank;

			String leftName = left .getName();
			String rightName= right.getName();

			if(leftName == null)
				return rightName == null ? 0 : -1;
			else
			if(rightName == null)
				return 1;
			else
				return collator.compare(leftName, rightName);
		}
	}

	/* ===================================================================== */

	private DevicePolicy              policy;

	private ConfigurationListener     listener;

	/**
	 * Replaced rather than mutated on each setPolicy, so DiffUtil can compare the old list with
	 * the new one.
	 */
	private List<PolicyConfiguration> configurations;

	public PolicyConfigurationAdapter() {
		// The ArrayList copy lets the sort reorder this list without touching
		// StaticConfigurations.INSTANCES.
		configurations = new ArrayList<>(StaticConfigurations.INSTANCES);

		Collections.sort(configurations, new ConfigurationComparator());
	}

	public void setPolicy(final DevicePolicy policy) {
		// An equal policy returns early. Changing from a policy to null still rebuilds, leaving
		// only the static configurations.
		if(ObjectUtils.equal(policy, this.policy))
			return;

		this.policy = policy;

		final List<PolicyConfiguration> newConfigurations = new ArrayList<>(StaticConfigurations.INSTANCES);

		// Configurations that the policy has disabled are left out.
		if(policy != null)
			for(PolicyConfiguration configuration : policy.getConfigurations())
				if(configuration.isEnabled())
					newConfigurations.add(configuration);

		DiffUtil.DiffResult diff;

		Collections.sort(newConfigurations, new ConfigurationComparator());

		// Both lists are sorted the same way before diffing. PolicyConfigurationDiff decides which
		// items count as the same.
		diff           = DiffUtil.calculateDiff(new PolicyConfigurationDiff(this.configurations, newConfigurations));
		// The new list must be in place before dispatch, because the dispatched notifications can
		// make the RecyclerView bind rows from it.
		configurations = newConfigurations;

		diff.dispatchUpdatesTo(this);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final Context         context  = parent.getContext();
		final LayoutInflater  inflater = LayoutInflater.from(context);
		final View            view     = inflater.inflate(R.layout.row_compliance, parent, false);
		final ViewHolder      holder   = new ViewHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final PolicyConfiguration configuration = configurations.get(position);

		// Setting the listener on every bind means a change made through setListener reaches each
		// row when it is next bound.
		holder.setListener(listener);
		holder.bind       (configuration);
	}

	@Override
	public int getItemCount() {
		return configurations.size();
	}

	/**
	 * Rows already bound keep the previous listener until they are bound again.
	 */
	public void setListener(ConfigurationListener listener) {
		this.listener = listener;
	}
}
