/*
 * Runs newly typed text of an EditText through EmojiCompat's f as it changes, working on the
 * view's Spannable text in place. When emoji data is still loading, a ProcessCallback is
 * registered instead; on load it reprocesses the whole editable text through the static
 * processEditText, preserving the selection.
 */
package emoji.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

/**
 * TextWatcher that adds emoji spans to the text typed into an EditText.
 */
public final class EmojiTextWatcher implements TextWatcher {
    public final @NonNull EditText mEditText;
    /**
     * Set false in the constructor and final, so the check in onTextChanged always requires
     * EmojiCompat.sInstance to be non-null.
     */
    public final boolean mForceDisabled;

    public boolean mEnabled;

    // callback that reprocesses the text once emoji data has loaded
    public ProcessCallback mCallback;

    public EmojiTextWatcher(final @NonNull EditText editText) {
        mEditText = editText;

        mForceDisabled = false;
        mEnabled = true;

    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
            final int count,
            final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start,
            final int before,
            final int after) {
        // skip in editor mode
        if (mEditText.isInEditMode()) {
            return;
        }

        // Disabled watchers and an unconfigured EmojiCompat both skip processing before
        // getLoadState is reached.
        if (!mEnabled || (!mForceDisabled && (null == EmojiCompat.sInstance))) {
            return;
        }

        // For example, replacing 3 characters with 1 gives before 3 and after 1, so no text is
        // processed.
        if (before > after
                || !(charSequence instanceof Spannable)) {
            // skip if length is decreasing, there is nothing to process
            return;
        }

        final int emojiState = EmojiCompat.get().getLoadState();
        switch (emojiState) {
        case EmojiCompat.LOAD_STATE_SUCCEEDED:
            final Spannable spannable = (Spannable) charSequence;
            // Only the changed span is passed: start 4 with after 2 processes [4, 6) of the
            // spannable in place.
            EmojiCompat.get()
                    .f(start, start + after, spannable);
            break;
        case EmojiCompat.LOAD_STATE_DEFAULT:
        case EmojiCompat.LOAD_STATE_LOADING:
            // One ProcessCallback is created lazily and reused on later changes during loading.
            EmojiCompat.get()
                    .registerInitCallback(
                            (null != this.mCallback)
                                    ? this.mCallback
                                    : (this.mCallback = new ProcessCallback(this.mEditText)));
            break;
        default:
            // noop
            break;
        }
    }

    @Override
    public void afterTextChanged(final Editable editable) {

    }

    /**
     * A null view, as when the weak reference has been cleared, a detached view, or any state
     * other than succeeded does nothing.
     */
    public static void processEditText(final EditText editText, final int loadState) {
        // only when emoji data has been loaded
        if (loadState == EmojiCompat.LOAD_STATE_SUCCEEDED && editText != null
                && editText.isAttachedToWindow()) {
            // update editText
            final Editable bufferedText = editText.getEditableText();
            // Selection is captured before f runs on the buffer and restored afterwards: both ends
            // as a range, or a single known end as a cursor.
            final int selectionStart = Selection.getSelectionStart(bufferedText);
            final int selectionEnd = Selection.getSelectionEnd(bufferedText);
            EmojiCompat.get()
                    .f(0, (null == bufferedText) ? 0 : bufferedText.length(),
                            bufferedText);
            if (selectionStart >= 0 && selectionEnd >= 0) {
                Selection.setSelection(bufferedText, selectionStart, selectionEnd);
            } else if (selectionStart >= 0) {
                Selection.setSelection(bufferedText, selectionStart);
            } else if (selectionEnd >= 0) {
                Selection.setSelection(bufferedText, selectionEnd);
            }
        }
    }

    public static final class ProcessCallback extends EmojiCompat.InitCallback {
        public final WeakReference<EditText> mViewRef;

        public ProcessCallback(final EditText editText) {
            // we should only reference weakly!
            this.mViewRef = new WeakReference<EditText>(editText);
        }

        @Override
        public void onInitialized() {
            processEditText(mViewRef.get(), EmojiCompat.LOAD_STATE_SUCCEEDED);
        }
    }
}
