/*
 * Turns emoji processing for a TextView on or off by editing two things on the view: its input
 * filter array and its transformation method. The public delegate is a CompatHelper, which passes
 * values through untouched while EmojiCompat.sInstance is null and otherwise forwards to an
 * EnabledHelper holding the view, a single EmojiInputFilter and the enabled flag. Enabling appends
 * that filter and wraps the transformation method in Event; disabling strips EmojiInputFilter
 * instances and unwraps.
 */
package emoji.widget;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.emoji2.text.EmojiCompat;

/**
 * Adds emoji processing to a {@link android.widget.TextView} through its input filters and its
 * transformation method. The text view is left unchanged while {@link EmojiCompat} is not
 * configured.
 */
public final class EmojiTextViewHelper {
    public final HelperBase delegate;

    public EmojiTextViewHelper(final TextView textView) {
        // A null view is rejected here with a NullPointerException rather than failing later
        // inside a helper.
        if (textView == null) {
            throw new NullPointerException("textView cannot be null");
        }

        this.delegate = new CompatHelper(textView);
    }

    /**
     * Base of the helper implementations.
     */
    public static class HelperBase {
        /**
         * This and every other HelperBase method throws a NullPointerException via throw null, so
         * only the subclass overrides do real work.
         */
        @NonNull
        public InputFilter[] processFilters(@NonNull InputFilter[] filters) {
            throw null;
        }

        public boolean isEnabled() {
            throw null;
        }

        public void updateTransformation(boolean update) {
            throw null;
        }

        public void setEnabled(boolean enabled) {
            throw null;
        }

        @NonNull
        public TransformationMethod wrapTransformation(@Nullable TransformationMethod transformationMethod) {
            throw null;
        }
    }

    public static final class CompatHelper extends HelperBase {
        public final EnabledHelper enabledHelper;

        public CompatHelper(final TextView textView) {
            this.enabledHelper = new EnabledHelper(textView);
        }

        @Override
        @NonNull
        public InputFilter[] processFilters(@NonNull final InputFilter[] filters) {
            // Each override checks EmojiCompat.sInstance first, so with no EmojiCompat configured
            // the view's filters and transformation are returned or left as given.
            if (EmojiCompat.sInstance == null) {
                return filters;
            }
            return this.enabledHelper.processFilters(filters);
        }

        @Override
        public boolean isEnabled() {
            return this.enabledHelper.enabled;
        }

        @Override
        public void updateTransformation(final boolean update) {
            if (EmojiCompat.sInstance == null) {
                return;
            }
            this.enabledHelper.updateTransformation(update);
        }

        @Override
        public void setEnabled(final boolean enabled) {
            // Without EmojiCompat only the flag is recorded, leaving the view untouched; isEnabled
            // still reports it.
            if (EmojiCompat.sInstance == null) {
                this.enabledHelper.enabled = enabled;
            } else {
                this.enabledHelper.setEnabled(enabled);
            }
        }

        @NonNull
        @Override
        public TransformationMethod wrapTransformation(@Nullable final TransformationMethod transformationMethod) {
            if (EmojiCompat.sInstance == null) {
                return transformationMethod;
            }
            return this.enabledHelper.wrapTransformation(transformationMethod);
        }
    }

    public static final class EnabledHelper extends HelperBase {
        public final TextView textView;

        public final EmojiInputFilter inputFilter;

        /**
         * Starts true; setEnabled changes it, and wrapTransformation and processFilters read it to
         * choose between adding and removing.
         */
        public boolean enabled;

        public EnabledHelper(final TextView textView) {
            this.textView = textView;
            this.enabled = true;
            this.inputFilter = new EmojiInputFilter(textView);
        }

        @Override
        public boolean isEnabled() {
            return this.enabled;
        }

        @Override
        public void setEnabled(final boolean enabled) {
            this.enabled = enabled;
            // The flag must be stored first because updateTransformation and processFilters both
            // branch on it.
            this.updateTransformation(true);

            // update filter array to add or remove the emoji InputFilter
            textView.setFilters(this.processFilters(textView.getFilters()));
        }

        @Override
        public void updateTransformation(final boolean update) {
            if (update) {
                final TextView textView = this.textView;
                textView.setTransformationMethod(this.wrapTransformation(textView.getTransformationMethod()));
            }
        }

        @NonNull
        @Override
        public TransformationMethod wrapTransformation(@Nullable final TransformationMethod transformationMethod) {
            if (this.enabled) {
                // Wrapping is skipped for something already an Event, so repeated calls do not
                // nest, and for PasswordTransformationMethod, so password fields stay unwrapped; a
                // null method is wrapped too.
                return (!(transformationMethod instanceof Event) && !(transformationMethod instanceof PasswordTransformationMethod)) ? new Event(
                        transformationMethod) : transformationMethod;
            } else {
                // Only one level of Event is removed; any other method, or null, is returned as
                // given.
                return (transformationMethod instanceof Event) ? ((Event) transformationMethod)
                        .wrappedMethod : transformationMethod;
            }
        }

        @NonNull
        @Override
        public InputFilter[] processFilters(@NonNull final InputFilter[] filters) {
            if (!this.enabled) {
                InputFilter[] result = filters;

                // Indices of every EmojiInputFilter instance are collected, including ones not
                // owned by this helper.
                final SparseArray<InputFilter> toBeRemoved = new SparseArray<>(1);
                for (int index = 0; index < filters.length; index++) {
                    if (filters[index] instanceof EmojiInputFilter) {
                        toBeRemoved.put(index, filters[index]);
                    }
                }

                if (toBeRemoved.size() != 0) {
                    final int length = filters.length;

                    // For example, [A, E1, B, E2] records indices 1 and 3 and yields a new
                    // two-element array [A, B]; with nothing to remove the original array itself
                    // is returned.
                    result = new InputFilter[filters.length - toBeRemoved.size()];
                    int resultIndex = 0;
                    for (int index = 0; index < length; index++) {
                        if (toBeRemoved.indexOfKey(index) < 0) {
                            result[resultIndex++] = filters[index];
                        }
                    }
                }

                return result;
            }

            final int length = filters.length;
            // When enabled the own filter is looked up by identity; if present the same array is
            // returned, otherwise a copy one longer gets it at the end, so length 2 becomes 3 with
            // the filter at index 2.
            for (int index = 0; index < length; index++) {
                if (filters[index] == this.inputFilter) {
                    return filters;
                }
            }

            final InputFilter[] result = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, result, 0, length);
            result[length] = this.inputFilter;
            return result;
        }
    }
}
