/*
 * ConstraintLayout helper view that reads two boolean style attributes and tracks a progress value
 * as a transition listener. setProgress stores the value, then either maps each id in c to the
 * parent's child view from its c_4 map, filling r and publishing it as referencedViews, or walks
 * the parent's children.
 */
package app.motion;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.Styleable;

public final class MotionHelper extends androidx.constraintlayout.widget.a_2 implements TransitionHost.TransitionListener
{
    protected MotionHelper() { super(null); }

    public boolean inverted;

    public boolean animateWhenHidden;

    public float progress;

    @Override
    public final void i(AttributeSet attrs) {
        super.i(attrs);
        if (attrs != null) {
            final TypedArray values = this.getContext().obtainStyledAttributes(attrs, Styleable.motionHelperAttrs);
            final int indexCount = values.getIndexCount();
            for (int i = 0; i < indexCount; ++i) {
                final int index = values.getIndex(i);
                if (index == 1) {
                    this.inverted = values.getBoolean(index, this.inverted);
                }
                else if (index == 0) {
                    this.animateWhenHidden = values.getBoolean(index, this.animateWhenHidden);
                }
            }
            // The TypedArray goes back to the system pool here and must not be read afterwards.
            values.recycle();
        }
    }

    @Override
    public final void onTransitionStart() {
    }

    @Override
    public final void onTransitionEnd() {
    }

    public float getProgress() {
        return this.progress;
    }
    
    public View[] referencedViews;

    public void setProgress(final float n) {
        this.progress = n;
        if (this.m > 0) {
            // When m is positive the parent must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            final ConstraintLayout constraintLayout = (ConstraintLayout)this.getParent();
            // r is reused across calls and reallocated only when it is missing or its length
            // differs from m, for example growing from 2 to 3.
            if (this.r == null || this.r.length != this.m) {
                this.r = new View[this.m];
            }
            // Resolve the referenced ids to the parent's child views
            for (int i = 0; i < this.m; ++i) {
                final int id = this.c[i];
                this.r[i] = constraintLayout.c_4.get(id);
            }
            this.referencedViews = this.r;
            for (int j = 0; j < this.m; ++j) {
                final View view = this.referencedViews[j];
            }
        }
        else {
            final ViewGroup viewGroup = (ViewGroup)this.getParent();
            for (int childCount = viewGroup.getChildCount(), k = 0; k < childCount; ++k) {
                final boolean isMotionHelper = viewGroup.getChildAt(k) instanceof MotionHelper;
            }
        }
    }
}
