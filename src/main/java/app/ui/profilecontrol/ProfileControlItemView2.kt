/*
 * Settings row that shows how one profile relates to one preference, with the profile name, a
 * status line and three buttons. profileDef and valueDef must be assigned before the view is
 * attached, because onAttachedToWindow reads them; ProfileControlView assigns both when it creates
 * the row. The listeners are attached again on each attach. The listeners in this package call
 * updateStatusView after they change the store.
 */
package app.ui.profilecontrol

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privobex.app.R
import com.privobex.app.settings.definitions.common.BaseSV
import com.privobex.app.settings.definitions.profiles.SGOneProfile
import app.listeners.MixedClickListener
import app.settings.SettingsStore

class ProfileControlItemView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.settings_profile_control_item, this)
    }

    lateinit var profileDef: SGOneProfile
    lateinit var valueDef: BaseSV<*, *, *>

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<AppCompatTextView>(R.id.textProfileName)!!.text =
            profileDef.profileName.getValue(SettingsStore.getInstance())
        updateStatusView()
        findViewById<AppCompatImageButton>(R.id.buttonBlock)!!
            .setOnClickListener(DialogClickListener(this, 0))
        findViewById<AppCompatImageButton>(R.id.buttonAllow)!!
            .setOnClickListener(MixedClickListener(this, 1))
        findViewById<AppCompatImageButton>(R.id.buttonSet)!!
            .setOnClickListener(ProfileControlClickListener(this, 0))
    }

    fun updateStatusView() {
        // Each check is lazy, so only the checks the branches below reach are run. If the row is
        // blocked, the same-value and stored checks are skipped; checkStored runs only when the
        // row is neither blocked nor holding the same value.
        val blocked = lazy { profileDef.checkBlocked(SettingsStore.getInstance(), valueDef) }
        val stored = lazy { profileDef.checkStored(SettingsStore.getInstance(), valueDef) }
        val isChanged =
            lazy { profileDef.checkIsSameValueStored(SettingsStore.getInstance(), valueDef) }
        findViewById<AppCompatTextView>(R.id.textStatus)!!.text =
            if (blocked.value)
                "Disallowed for this preference"
            else if (isChanged.value)
                "Current value is stored"
            else if (stored.value)
                "Different value is stored"
            else
                "Nothing is stored"
        // Block and allow are never visible together. For example, a row that is not blocked but
        // holds the same value shows "Current value is stored", with block visible and both allow
        // and set hidden.
        findViewById<AppCompatImageButton>(R.id.buttonBlock)!!
            .visibility = if (blocked.value) View.GONE else View.VISIBLE
        findViewById<AppCompatImageButton>(R.id.buttonAllow)!!
            .visibility = if (blocked.value) View.VISIBLE else View.GONE
        findViewById<AppCompatImageButton>(R.id.buttonSet)!!
            .visibility = if (blocked.value || isChanged.value) View.GONE else View.VISIBLE
    }
}
