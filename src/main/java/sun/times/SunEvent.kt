/*
 * A sunrise or sunset, each carrying its local date and time.
 */
package sun.times

import java.time.LocalDateTime

sealed class SunEvent {

    data class Sunrise(val date: LocalDateTime) : SunEvent()

    data class Sunset(val date: LocalDateTime) : SunEvent()

}
