/*
 * Creates Editable objects for text views: when the framework class
 * android.text.DynamicLayout$ChangeWatcher loads by reflection, each new editable is a
 * SpannableBuilder given that class, otherwise the default Editable.Factory result is returned.
 */
package emoji.widget;

import android.annotation.SuppressLint;
import android.text.Editable;

import androidx.annotation.NonNull;
import androidx.emoji2.text.SpannableBuilder;

public final class EmojiEditableFactory extends Editable.Factory {
    public static volatile EmojiEditableFactory sInstance;

    public static final Object INSTANCE_LOCK = new Object();

    public static Class<?> sWatcherClass;

    @SuppressLint("PrivateApi")
    public EmojiEditableFactory() {
        try {
            // The lookup runs on every construction and writes a static field; a failed lookup
            // leaves the field as it was.
            sWatcherClass =
                    Class.forName(
                            "android.text.DynamicLayout" + "$ChangeWatcher",
                            false,
                            EmojiEditableFactory.class.getClassLoader());
        } catch (Throwable t) {
            // ignore
        }
    }

    @NonNull
    @Override
    public Editable newEditable(@NonNull CharSequence source) {
        return sWatcherClass != null
                ? new SpannableBuilder(sWatcherClass, source)
                : super.newEditable(source);
    }
}
