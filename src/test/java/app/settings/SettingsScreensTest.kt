package app.settings

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.R
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.helpers.UpgradedPrefs
import com.privobex.app.utils.MeasurementUnits
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/**
 * The settings activity opens a group page whose switch, list and long-press pack dialog write the
 * store; every group the root page lists opens its page, and Up returns to the root.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun groupPageSwitchListAndPackDialogWriteTheStore() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        val store = activity.settingsEv
        val general = AppSettings.general
        activity.lastShownFragment!!.findPreference<Preference>(general.key)!!.performClick()
        idle()
        val page = activity.lastShownFragment as TitledSettingsGroup

        val switch = page.findPreference<SwitchPreference>(general.autoStartService.key)!!
        val before = general.autoStartService.getValue(store)
        switch.performClick()
        assertEquals(!before, general.autoStartService.getValue(store))

        val units = page.findPreference<UpgradedPrefs.ListPreference>(general.units.key)!!
        if (units.callChangeListener("METRIC")) units.value = "METRIC"
        assertEquals(MeasurementUnits.METRIC, general.units.getValue(store))

        AppSettings.profiles.createNew(store, "Trip")
        val id = AppSettings.profiles.profilesIds.getValue(store).first()
        units.longClickAction()
        idle()
        val row = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.layoutItems)!!.getChildAt(0)
        row.findViewById<View>(R.id.buttonSet)!!.performClick()
        assertEquals("METRIC", store.get(general.units.key + "!" + id))
        row.findViewById<View>(R.id.buttonBlock)!!.performClick()
        assertEquals(0, store.get(general.units.key + "!" + id + "X"))
        assertTrue(store.get(general.units.key + "!" + id) == null)
    }

    @Test
    fun vibrationSwitchShowsItsTestRow() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        val vibration = AppSettings.notifications.speedCameras.vibration
        for (key in listOf(AppSettings.cameras.key, AppSettings.notifications.speedCameras.key, vibration.key)) {
            activity.lastShownFragment!!.findPreference<Preference>(key)!!.performClick()
            idle()
        }
        val page = activity.lastShownFragment!!
        page.findPreference<SwitchPreference>(vibration.enable.key)!!.performClick()
        idle()
        assertTrue(page.findPreference<Preference>("test")!!.isVisible)
    }

    @Test
    fun everyGroupOfTheRootPageOpensAndUpReturns() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        val root = activity.lastShownFragment!!
        val groups = AppSettings.getAll(activity.settingsEv).mapNotNull { root.findPreference<Preference>(it.key) }
        assertTrue(groups.size > 10)
        for (group in groups) {
            group.performClick()
            idle()
            assertNotSame(root, activity.lastShownFragment)
            activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
            idle()
            assertSame(root, activity.lastShownFragment)
        }
    }
}
