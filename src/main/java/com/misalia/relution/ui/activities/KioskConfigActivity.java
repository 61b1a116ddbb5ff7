/*
 * Settings screen reached from kiosk mode, with buttons that open navigator screens 7 and 0 or,
 * after a confirmation dialog, end kiosk mode. Opening the screen and each action append an info
 * entry to the violation history.
 */
package com.misalia.relution.ui.activities;

import app.kiosk2.BaseActivity;
import databinding.ActivityKioskConfigBinding;
import app.action.KioskScreen;
import navigation.Navigator;
import app.resources.DrawableIds;
import app.resources.StringIds;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.misalia.relution.model.entities.mdm.ViolationHistory;

public class KioskConfigActivity extends BaseActivity {
    KioskScreen kioskPolicy;
    Navigator navigator;
    ViolationHistory violationHistory;

    private void showDisableDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(DrawableIds.app_icon);
        builder.setTitle(StringIds.kiosk_disable_title);
        builder.setMessage(StringIds.kiosk_disable_message);
        // Cancel only dismisses; confirm runs disableKioskMode.
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> KioskConfigActivity.dismissDialog(dialog, which));
        builder.setPositiveButton(StringIds.kiosk_disable_confirm, (dialog, which) -> KioskConfigActivity.this.disableKioskMode(dialog, which));
        builder.create().show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Records the entry, asks the kiosk policy to refresh and closes this screen; the dialog
     * arguments are unused.
     */
    private void disableKioskMode(DialogInterface dialog, int which) {
        violationHistory.addInfo("Kiosk mode disabled from Kiosk settings.");

        kioskPolicy.refresh();
        finish();
    }

    private void openRelution(View v) {
        violationHistory.addInfo("Relution launched from Kiosk settings.");
        navigator.open(this, 0);
    }

    private void openRelutionSettings(View v) {
        violationHistory.addInfo("Relution launched from Kiosk settings.");
        navigator.open(this, 7);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityKioskConfigBinding binding = ActivityKioskConfigBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.settingsButton.setOnClickListener(v -> this.openRelutionSettings(v));
        binding.relutionButton.setOnClickListener(v -> this.openRelution(v));
        binding.disableButton.setOnClickListener(v -> this.showDisableDialog(v));
        // Logged on every creation, including recreation after a configuration change.
        violationHistory.addInfo("Kiosk settings opened.");
    }
}
