/*
 * Sets up a step pager whose StatefulPagerAdapter reports back to this activity. onReset advances
 * to the next page, or ends the wizard after the last one, and onSelectionChanged ends the
 * activity with a cancelled result.
 */
package app.kiosk2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.ui.BasePagerAdapter;
import app.ui.StatefulPagerAdapter;

import app.pager.PagerController;

public abstract class WizardActivity extends PagerActivity implements StatefulPagerAdapter.PagerListener {

    protected StatefulPagerAdapter createPagerAdapter() {
        StatefulPagerAdapter adapter = new StatefulPagerAdapter(this);
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void onSelectionChanged(boolean checked) {
        Intent intent = new Intent();
        intent.putExtra("com.misalia.relution.constants.EXTRA_FORCE", checked);
        // The checked value travels as the force extra with RESULT_CANCELED, the same key
        // AuthFlowActivity reads on a non-OK enrollment result.
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onReset() {
        PagerController controller = getPagerController();
        int position = controller.currentPosition();
        int count = controller.pageCount();
        // Example: with 3 pages, position 1 moves to page 2. At position 2 the index 3 reaches the
        // count, so onWizardFinished runs instead.
        int index = position + 1;
        if (index >= count) {
            onWizardFinished();
        } else {
            controller.setCurrentPosition(index);
        }
    }

    protected abstract void onWizardFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BasePagerAdapter adapter = createPagerAdapter();
        // setPagerConfig needs the controller that PagerActivity.onCreate creates, so it must come
        // after super.
        setPagerConfig(adapter);
    }
}
