/*
 * Panel for one preference that lists one ProfileControlItemView2 per profile and offers bulk
 * allow, disallow and set actions. valueDef must be set before attach; each row gets the same
 * valueDef and its own profile. The bulk listeners find rows by walking the container, so they act
 * on the rows built by the most recent attach.
 */
package app.ui.profilecontrol

import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privobex.app.R
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSV
import app.listeners.MutingClickListener
import app.settings.SettingsStore

class ProfileControlView @JvmOverloads constructor(
    context: SettingsActivity,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.settings_profile_control, this)
    }

    /**
     * The container is looked up on each access rather than cached, so the layout inflated in init
     * must contain layoutItems.
     */
    val container: LinearLayout
        get() = findViewById<LinearLayout>(R.id.layoutItems)!!
    lateinit var valueDef: BaseSV<*, *, *>

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clearing the container first keeps a re-attach from adding a second set of rows.
        container.removeAllViews()
        AppSettings.profiles.getProfilesSG(SettingsStore.getInstance()).forEach {
            container.addView(ProfileControlItemView2(context, null).also { pciw ->
                pciw.profileDef = it
                pciw.valueDef = valueDef
            })
        }
        findViewById<AppCompatButton>(R.id.buttonAllowForAll)!!
            .setOnClickListener(AllowAllClickListener(this, 0))
        findViewById<AppCompatButton>(R.id.buttonDisallowForAll)!!
            .setOnClickListener(MutingClickListener(this, 1))
        findViewById<AppCompatButton>(R.id.buttonSetForAll)!!
            .setOnClickListener(SetAllClickListener(this, 0))
        findViewById<AppCompatTextView>(R.id.textPreferenceName)!!.text =
            valueDef.getTitle(SettingsStore.getInstance()) ?: ""
    }
}
