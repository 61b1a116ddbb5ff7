/*
 * Paints a blurred backdrop, tinted by an overlay color, beneath the app bar's own content, and
 * lets the BlurController draw again over the children. Attributes are read at construction.
 * attachBlurTarget swaps in a controller bound to a target view group and returns a Builder for
 * tuning it. Window attach and detach toggle the controller's automatic updates, and size changes
 * are passed on to it.
 */
package com.misalia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;

import lib.widgets.R;
import lib.widgets.support.BlurAlgorithm;
import lib.widgets.support.BlurController;
import lib.widgets.support.DefaultBlurController;
import lib.widgets.support.ViewBlurController;

public class AppBarBlurLayout extends AppBarLayout {
    private int overlayColor;
    /**
     * Replaced by attachBlurTarget, which destroys the previous controller first.
     */
    BlurController blurController = createBlurController();

    public AppBarBlurLayout(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public AppBarBlurLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // When the attribute is absent the overlay color is 0, which is fully transparent.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AppBarBlurLayout, defStyleAttr, 0);
        overlayColor = a.getColor(R.styleable.AppBarBlurLayout_overlayColor, 0);
        a.recycle();
        // A ViewGroup normally skips its own draw pass; without this call the blur and overlay in
        // draw() would not be painted.
        setWillNotDraw(false);
    }

    private BlurController createBlurController() {
        return new DefaultBlurController();
    }

    private void setBlurController(BlurController controller) {
        // The outgoing controller gets its destroy call before the reference is dropped.
        this.blurController.destroy();
        this.blurController = controller;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after the children are drawn, so whatever the controller paints here lands on top
        // of them.
        this.blurController.drawFore(canvas);
    }

    // The blurred background is only drawn on hardware-accelerated canvases.
    @Override public void draw(Canvas canvas) {
        if (canvas.isHardwareAccelerated()) {
            // Blur first, then the overlay tint over it, then the view's own background and
            // children on top.
            this.blurController.draw(canvas);
            canvas.drawColor(overlayColor);
            super.draw(canvas);
        } else if (!isHardwareAccelerated()) {
            super.draw(canvas);
        }
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isHardwareAccelerated()) {
            this.blurController.setBlurAutoUpdate(true);
        }
    }

    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.blurController.setBlurAutoUpdate(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.blurController.updateSize();
    }

    public void setBlurAutoUpdate(final boolean enable) {
        // Posted to the view's message queue, so the change is applied later on the UI thread
        // rather than during this call.
        post(new Runnable() {
            @Override public void run() {
                blurController.setBlurAutoUpdate(enable);
            }
        });
    }

    public void setBlurEnabled(final boolean enabled) {
        post(() -> blurController.setEnabled(enabled));
    }

    public void setOverlayColor(int overlayColor) {
        if (overlayColor != this.overlayColor) {
            this.overlayColor = overlayColor;
            invalidate();
        }
    }

    public AppBarBlurLayout.Builder attachBlurTarget(ViewGroup blurTarget) {
        BlurController controller = new ViewBlurController(this, blurTarget);
        setBlurController(controller);
        if (!isHardwareAccelerated()) {
            controller.setBlurAutoUpdate(false);
        }
        // The Builder holds the controller now in use, so its chained setters tune that one.
        return new Builder(controller);
    }

    public static class Builder {
        BlurController controller;

        Builder(BlurController controller) {
            this.controller = controller;

        }

        public Builder setBlurRadius(float radius) {
            controller.setBlurRadius(radius);
            return this;
        }

        public Builder setBlurAlgorithm(BlurAlgorithm algorithm) {
            controller.setBlurAlgorithm(algorithm);
            return this;
        }
    }
}
