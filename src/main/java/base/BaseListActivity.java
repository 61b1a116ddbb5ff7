package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.misalia.relution.R;

import app.kiosk2.BaseActivity;

/**
 * A screen that shows a list, or in its place a message (an icon, a title and a text) inside the
 * content container that the subclass names.
 */
public abstract class BaseListActivity extends BaseActivity {

    private View messageView;

    /**
     * The view that holds the content and, when there is nothing to list, the message.
     */
    protected int getContainerId() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getMenuResId() {
        return 0;
    }

    protected int getToolbarMenuResId() {
        return 0;
    }

    protected int getListViewId() {
        return 0;
    }

    /**
     * Called once the screen has been created and restored.
     */
    protected void onPostCreateExtra() {
    }

    public void onRefresh() {
    }

    protected void setBackEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPostCreateExtra();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getMenuResId() != 0) {
            getMenuInflater().inflate(getMenuResId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    protected void showMessage(int iconRes, int titleRes) {
        showMessage(iconRes, titleRes, 0);
    }

    /**
     * Shows the message in the content container; a resource of 0 leaves its part empty.
     */
    protected void showMessage(int iconRes, int titleRes, int textRes) {
        if (messageView == null) {
            ViewGroup container = findViewById(getContainerId());
            messageView = LayoutInflater.from(this).inflate(R.layout.view_list_message, container, false);
            container.addView(messageView);
        }
        ImageView icon = messageView.findViewById(R.id.list_message_icon);
        TextView title = messageView.findViewById(R.id.list_message_title);
        TextView text = messageView.findViewById(R.id.list_message_text);
        icon.setImageResource(iconRes);
        title.setText(titleRes != 0 ? getString(titleRes) : null);
        text.setText(textRes != 0 ? getString(textRes) : null);
        messageView.setVisibility(View.VISIBLE);
    }

    protected void hideMessage() {
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    protected void showEmptyView(int iconRes, int textRes) {
        showMessage(iconRes, 0, textRes);
    }

    protected void hideEmptyView() {
        hideMessage();
    }
}
