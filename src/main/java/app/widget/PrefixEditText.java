/*
 * Draws a prefix before the text of an edit field, in its own color, and widens the left padding
 * by its width so typing starts after it; touches inside that padding go to the prefix listener.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * A text field with a fixed prefix (such as "https://") shown before the text; a tap on the prefix
 * is reported to the prefix listener.
 */
public class PrefixEditText extends AppCompatEditText {
    private CharSequence prefixText = "";
    private int prefixColor;
    /**
     * Left padding before any prefix was added; -1 until setPrefixText first runs.
     */
    private int basePaddingStart = -1;
    private View.OnClickListener prefixClickListener;

    public PrefixEditText(Context context) {
        this(context, null);
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prefixColor = getCurrentTextColor();
    }

    public CharSequence getPrefixText() {
        return prefixText;
    }

    public void setPrefixText(CharSequence prefix) {
        prefixText = prefix == null ? "" : prefix;
        // Recorded only once, so setting a new prefix replaces the old width instead of adding to
        // it.
        if (basePaddingStart < 0) {
            basePaddingStart = getPaddingLeft();
        }
        int width = (int) Math.ceil(getPaint().measureText(prefixText.toString()));
        setPadding(basePaddingStart + width, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    public void setPrefixTextColorRes(int colorRes) {
        prefixColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setOnPrefixClickListener(View.OnClickListener listener) {
        prefixClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (prefixText.length() > 0) {
            // A copy keeps the prefix color from changing the paint used for the typed text.
            Paint paint = new Paint(getPaint());
            paint.setColor(prefixColor);
            // Adding scrollX keeps the prefix in place while the text scrolls sideways; it shares
            // the text's baseline.
            canvas.drawText(prefixText.toString(), (basePaddingStart < 0 ? 0 : basePaddingStart) + getScrollX(), getBaseline(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (prefixClickListener != null && prefixText.length() > 0 && event.getX() < getPaddingLeft()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                prefixClickListener.onClick(this);
            }
            // Every event in the prefix area is consumed, including ACTION_DOWN, so the later
            // ACTION_UP reaches this view.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
