package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ActionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The actions screen. */
@RunWith(RobolectricTestRunner.class)
public class ActionsActivityTest {

    @Test
    public void theScreenListsTheStoredActions() {
        Relution.getComponent().appDatabase().actionStore().save(
                new ActionModel(null, "a-1", null, "EXECUTED", "LOCK", "{}", 0, 0, 0, 0, null, "Device locked", 0, null, 0, 0, null, 0, null));

        ActionsActivity screen = Robolectric.buildActivity(ActionsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = screen.findViewById(com.misalia.relution.R.id.actions_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
