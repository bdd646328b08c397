/*
 * Filters each edit of a TextView through EmojiCompat's f once emoji data has loaded, returning
 * the result as the replacement text. While loading is pending it returns the edit unchanged and
 * registers a FilterRefresher. When loading completes, that callback checks that the filter is
 * still installed on the view and, if so, runs the whole view text through f and sets it back,
 * restoring the selection.
 */
package emoji.widget;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

/**
 * InputFilter that adds emoji spans to the input text of a TextView. Processing is
 * deferred until {@link EmojiCompat} has loaded.
 */
public final class EmojiInputFilter implements InputFilter {
    public final @NonNull TextView textView;

    public FilterRefresher callback;

    public EmojiInputFilter(@NonNull final TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(CharSequence source, final int start,
            final int end, final Spanned dest, final int dstart, final int dend) {

        // In the layout editor text passes through untouched, before EmojiCompat.get() is ever
        // called.
        if (this.textView.isInEditMode()) {
            return source;
        }

        final int mode = EmojiCompat.get().getLoadState();
        switch (mode) {
        case EmojiCompat.LOAD_STATE_SUCCEEDED:
            boolean process = true;

            // don't process when the view's own text is passed in unchanged
            if (dend == 0 && dstart == 0 && dest.length() == 0 && source == this.textView.getText()) {
                process = false;
            }

            if (process && source != null) {
                // process only the [start, end) part of the source
                final boolean subsequence = start != 0 || end != source.length();
                if (subsequence) {
                    source = source.subSequence(start, end);
                }
                source = EmojiCompat.get().f(0, source.length(), source);
            }
            return source;
        case EmojiCompat.LOAD_STATE_DEFAULT:
        case EmojiCompat.LOAD_STATE_LOADING:
            // The refresher is created on first need and cached, so later calls during loading
            // register the same object instead of a new one on each keystroke.
            EmojiCompat.get().registerInitCallback(
                    (null != this.callback) ? this.callback
                            : (this.callback = new FilterRefresher(
                            this.textView, this)));
            // falls through
        default:
            // Load states other than succeeded, default and loading keep the input as typed.
            return source;
        }
    }

    /**
     * Used to load emojis and reprocess the text view.
     */
    public static final class FilterRefresher extends EmojiCompat.InitCallback {
        /**
         * Weak references let the view and filter be collected while this callback stays
         * registered; onInitialized then does nothing.
         */
        public final WeakReference<TextView> viewRef;
        public final WeakReference<InputFilter> filterRef;

        public FilterRefresher(final TextView textView, final EmojiInputFilter filter) {
            // we should only reference weakly!
            this.viewRef = new WeakReference<>(textView);
            this.filterRef = new WeakReference<>(filter);
        }

        @Override
        public void onInitialized() {
            boolean filterExists = false;

            final TextView textView = this.viewRef.get();
            final InputFilter inputFilter = this.filterRef.get();
            // The filter counts as installed only if the very same instance is found by identity
            // in the view's current filters.
            if ((null != textView) && (null != inputFilter)) {
                final InputFilter[] currentFilters = textView.getFilters();
                if (null != currentFilters) {
                    for (int index = 0; index < currentFilters.length; index++) {
                        if (currentFilters[index] == inputFilter) {
                            filterExists = true;
                            break;
                        }
                    }
                }
            }

            // input filter has been removed from the text view, so skip
            // processing
            if (filterExists) {
                // Views not attached to a window are skipped and keep their unprocessed text.
                if (textView.isAttachedToWindow()) {
                    final CharSequence text = textView.getText();
                    final EmojiCompat emojiCompat = EmojiCompat.get();
                    final CharSequence processed = emojiCompat
                            .f(0, (null == text) ? 0 : text.length(), text);
                    // An identical object back from f is taken as no change, which avoids a
                    // needless setText.
                    if (text == processed) { // if nothing is changed
                        return;
                    }

                    // hold selection
                    final int selectionEnd = Selection.getSelectionEnd(processed);
                    final int selectionStart = Selection.getSelectionStart(processed);

                    // set new text
                    textView.setText(processed);

                    // just set selection
                    if (processed instanceof Spannable) {
                        final Spannable sp = (Spannable) processed;
                        // With both ends known the range is restored; with only one, a cursor is
                        // placed there; with neither, the selection is left alone.
                        if (selectionStart >= 0 && selectionEnd >= 0) {
                            Selection.setSelection(sp, selectionStart, selectionEnd);
                        } else if (selectionStart >= 0) {
                            Selection.setSelection(sp, selectionStart);
                        } else if (selectionEnd >= 0) {
                            Selection.setSelection(sp, selectionEnd);
                        }
                    }
                }
            }
        }
    }
}
