/*
 * Shows the settings screen: inflates its layout through view binding and installs the layout's
 * toolbar as the support action bar.
 */
package com.misalia.relution.ui.activities;

import android.os.Bundle;

import databinding.SettingsBinding;
import app.kiosk2.BaseActivity;

public class SettingsActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Create the activity
		super.onCreate(savedInstanceState);

		// Inflate the layout
		SettingsBinding binding = SettingsBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		setSupportActionBar(binding.toolbar);
	}
}
