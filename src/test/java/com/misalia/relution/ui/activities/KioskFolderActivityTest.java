package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.misalia.relution.model.entities.kiosk.AppKioskEntry;
import com.misalia.relution.model.entities.kiosk.KioskEntries;
import com.misalia.relution.model.entities.kiosk.KioskEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.device.Enrolment;
import app.resources.IdIds;

@RunWith(RobolectricTestRunner.class)
public class KioskFolderActivityTest {

    @Test
    public void folderShowsItsNameAndApps() throws Exception {
        KioskDevice.setUp();
        Context app = RuntimeEnvironment.getApplication();
        List<KioskEntry> apps = new ArrayList<>();
        for (String packageName : Arrays.asList("org.example.notes", "org.example.clock")) {
            apps.add(new AppKioskEntry(app.getPackageManager().getLaunchIntentForPackage(packageName), packageName));
        }
        Intent intent = new Intent(app, KioskFolderActivity.class)
                .putExtra("com.misalia.relution.ui.activities.KioskFolderActivity.EXTRA_NAME", "Office")
                .putExtra("com.misalia.relution.ui.activities.KioskFolderActivity.EXTRA_ENTRIES", new KioskEntries(apps, "hash"));
        KioskFolderActivity folder = Robolectric.buildActivity(KioskFolderActivity.class, intent).setup().get();
        Enrolment.await(() -> !KioskDevice.labels(folder).isEmpty());
        assertEquals("Office", ((TextView) folder.findViewById(IdIds.folder_name)).getText().toString());
        assertEquals(Arrays.asList("Notes", "Clock"), KioskDevice.labels(folder));
    }
}
