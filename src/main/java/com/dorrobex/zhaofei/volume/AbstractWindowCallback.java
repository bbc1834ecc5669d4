/*
 * Passes each Window.Callback call it implements straight to the same-named Activity method, with
 * the same arguments, and returns the Activity's result. The Activity given at construction is the
 * only state. Because every menu, touch, focus, search and action-mode call lands where it would
 * without this class, a subclass only has to decide what happens to key events.
 */
package com.dorrobex.zhaofei.volume;

import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * A window callback that hands every call on to the Activity, the window's usual callback, so
 * that the window keeps working once it is replaced; subclasses supply dispatchKeyEvent.
 */
public abstract class AbstractWindowCallback implements Window.Callback {

    /**
     * Set once in the constructor and never checked. A null Activity would make the first
     * forwarded call throw NullPointerException.
     */
    private final Activity activity;

    public AbstractWindowCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        // The Activity's return value tells the window whether the shortcut was consumed, so it is
        // passed back unchanged.
        return activity.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch, trackball and generic motion events go through the Activity's own dispatch, so
        // its views and onTouchEvent fallback still see them.
        return activity.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return activity.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return activity.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return activity.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return activity.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // The panel and menu calls are forwarded as a set. Dropping one would leave the options
        // menu half built, because the window relies on each step's result before the next.
        return activity.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return activity.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return activity.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return activity.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        activity.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        activity.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes reach the Activity's own override; the test of window calls checks this
        // through the decor view.
        activity.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        activity.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        activity.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        activity.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return activity.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // The window may call either search overload, so both go to the matching Activity
        // overload.
        return activity.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return activity.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // Like the search pair, both action-mode overloads are forwarded so that either route the
        // window takes gives the Activity's ActionMode.
        return activity.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        activity.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        activity.onActionModeFinished(mode);
    }
}
