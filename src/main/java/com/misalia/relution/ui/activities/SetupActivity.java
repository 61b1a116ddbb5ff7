/*
 * Shows the setup screen from its view binding; tapping the start button calls launch on the
 * setupTask navigator with this activity and the fixed value 20.
 */
package com.misalia.relution.ui.activities;

import android.os.Bundle;
import android.view.View;

import databinding.SetupBinding;
import app.kiosk2.BaseActivity;
import navigation.Navigator;

public class SetupActivity extends BaseActivity
{
	Navigator setupTask;

	/** Launches the setup task. */
	private void onStartClicked(View v)
	{
		setupTask.launch(this, 20);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Create the base class state
		super.onCreate(savedInstanceState);

		// Inflate the layout
		SetupBinding binding = SetupBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		binding.startButton.setOnClickListener(v -> onStartClicked(v));
	}
}
