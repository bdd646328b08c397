/*
 * Abstract base for an action bar implementation. Subclasses must supply the display options,
 * window title, themed context, visibility, menu invalidation, key shortcuts and home button
 * handling. The optional queries default to false, a no-op or null. A nested layout-params type
 * adds a gravity field to margin layout params.
 */
package app.dispatch2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;

import res.ActionBarStyleables;

import view.ActionMode;

public abstract class ActionBarDelegate {

    public abstract void setDisplayUseLogo(boolean useLogo);

    public abstract void setDisplayShowHomeEnabled(boolean showHome);

    public abstract void setDisplayShowTitle(boolean showTitle);

    public abstract Context getThemedContext();

    /**
     * Defaults to reporting an untruncated title; subclasses that can measure truncation override
     * this.
     */
    public boolean isTitleTruncated() {
        return false;
    }

    public abstract void setWindowTitle(CharSequence title);

    public abstract int getDisplayOptions();

    public abstract boolean isShowing();

    public boolean hasIcon() {
        return false;
    }

    public boolean onKeyShortcut(KeyEvent event) {
        return false;
    }

    public boolean isOverflowMenuShowing() {
        return false;
    }

    public abstract void invalidateOptionsMenu();

    public void onDestroy() {
    }

    /**
     * The base returns null, so no action mode is started unless a subclass overrides this.
     */
    public ActionMode startActionMode(EventSubscriber.ActionModeCallback callback) {
        return null;
    }

    public abstract boolean performKeyShortcut(int keyCode, KeyEvent event);

    public abstract void setHomeButtonEnabled(boolean homeButtonEnabled);

    public interface VisibilityListener {
        void onVisibilityChanged();
    }

    /**
     * Margin layout params for children of the action bar, with an extra gravity value that each
     * constructor sets.
     */
    public static class ActionBarLayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity;

        public ActionBarLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.gravity = 0;
            // Gravity is read from index 0 of the styled attributes and falls back to 0 when the
            // attribute is absent.
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, ActionBarStyleables.ACTION_BAR_LAYOUT);
            this.gravity = obtainStyledAttributes.getInt(0, 0);
            // The TypedArray must be recycled after reading.
            obtainStyledAttributes.recycle();
        }

        public ActionBarLayoutParams() {
            // -2 is WRAP_CONTENT, so the default params wrap their content in both dimensions.
            super(-2, -2);
            this.gravity = 8388627;
        }

        public ActionBarLayoutParams(ActionBarLayoutParams source) {
            super((ViewGroup.MarginLayoutParams) source);
            this.gravity = 0;
            // The copy constructor takes the margins and also the gravity of the source.
            this.gravity = source.gravity;
        }

        public ActionBarLayoutParams(ViewGroup.LayoutParams source) {
            // Plain layout params carry no gravity, so it stays at 0.
            super(source);
            this.gravity = 0;
        }
    }
}
