package app.bugreport

import androidx.appcompat.app.AppCompatDelegate
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.SlowHeartbeatEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.display.SVDarkTheme
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import java.time.LocalDateTime
import app.altelio.LocationProvider
import viewmodel.AppRuntime
import runtime.BasePresenter
import sun.times.SunEvent
import sun.times.computeSunTime
import sun.times.TimeOfDay
import sun.times.Twilight

/**
 * Переключает ночную тему в соответствии с настройкой;
 * в режиме расписания — по времени восхода и заката в текущем положении.
 */
class ThemePresenter(
    private val vm: AppRuntime
) : BasePresenter() {

    /**
     * Changes to these settings re-apply the theme through getSubscriptions.
     */
    companion object {
        private val themes = listOf(
            AppSettings.display.darkTheme
        )

        /**
         * Maps the dark theme setting to an AppCompat night mode. In SCHEDULE it returns without
         * touching the current mode if the position, sunrise or sunset is unknown.
         */
        fun applyDarkTheme() {
            val requiredAppDelegate = when (AppSettings.display.darkTheme.value) {
                SVDarkTheme.Value.SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                SVDarkTheme.Value.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                SVDarkTheme.Value.DARK -> AppCompatDelegate.MODE_NIGHT_YES
                SVDarkTheme.Value.SCHEDULE -> {
                    val isDarkNow = LocationProvider.get()
                        ?.position
                        ?.run {
                            val now = LocalDateTime.now()
                            // Sunrise uses Twilight.Custom and sunset uses Twilight.Official, so
                            // the two ends of the day are computed with different twilight rules.
                            val isDay = computeSunTime(
                                    TimeOfDay.Morning,
                                    now,
                                    lat, lon,
                                    Twilight.Custom()
                                )
                                ?.let { SunEvent.Sunrise(it) }
                                ?.date
                                ?.let { sunrise ->
                                    val sunset = computeSunTime(
                                            TimeOfDay.Evening,
                                            now,
                                            lat, lon,
                                            Twilight.Official
                                        )
                                        ?.let { SunEvent.Sunset(it) }

                                    // Day is the closed range from sunrise to sunset. For example,
                                    // with sunrise 06:10 and sunset 19:40, 19:40 still counts as
                                    // day.
                                    sunset?.date?.let { sunset ->
                                        sunrise <= now && now <= sunset
                                    }
                                }
                            // Day means light mode. A null isDay propagates to the early return.
                            isDay?.not()
                        }
                        ?: /* if any of variables is null => we have no info yet */ return

                    if (isDarkNow) AppCompatDelegate.MODE_NIGHT_YES
                    else           AppCompatDelegate.MODE_NIGHT_NO
                }
            }
            AppCompatDelegate.setDefaultNightMode(requiredAppDelegate)
        }
    }

    /**
     * The slow heartbeat re-evaluates the theme periodically, so SCHEDULE follows sunrise and
     * sunset without a settings change.
     */
    override fun getSlots(): List<ReceiverSlot> =
        listOf(
            ClassReceiverSlot(
                SlowHeartbeatEvent::class,
                QueueType.MEDIUM
            )
        ) + themes.map { theme ->
            SettingsReceiverSlot(
                theme,
                QueueType.MEDIUM
            )
        }

    /**
     * Work is posted to vm.handler instead of running on the event queue.
     */
    override fun onEvent(event: Event) {
        when (event) {
            is SettingsChangeEvent -> vm.handler.post { applyDarkTheme() }
            is SlowHeartbeatEvent -> vm.handler.post { applyDarkTheme() }
            else -> BaseSubscriber.logUnprocessed(event)
        }
    }

    override fun onStart() {
        subscribe()
        vm.handler.post { applyDarkTheme() }
    }
}
