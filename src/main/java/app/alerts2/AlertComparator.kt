/*
 * Orders alerts with active ones before inactive ones, then applies a separate key chain to each
 * group, where negated priorities and severity make higher values sort earlier.
 */
package app.alerts2

import com.privobex.app.support.alerts.Alert

import kotlin.comparisons.compareBy

object AlertComparator : Comparator<Alert> {

    @JvmField
    val ActiveOrdering = compareBy<Alert>(
        { it.isMuted }, // muted last
        { -it.priorities.alertTypeOuterPriority },
        { -it.severity },
        { -it.priorities.alertTypeInnerPriority },
        { -it.priorities.withinTypePriority },
    )

    /**
     * Inactive alerts skip severity and mute state; a null listItem counts as not confirmable and
     * sorts last.
     */
    @JvmField
    val InactiveOrdering = compareBy<Alert>(
        { it.listItem?.canConfirmSabre != true }, // unconfirmable last
        { -it.priorities.alertTypeOuterPriority },
        { -it.priorities.alertTypeInnerPriority },
        { -it.priorities.withinTypePriority },
    )

    // Active alerts first, then each group by its own ordering
    override fun compare(a: Alert, b: Alert): Int {
        // Boolean compareTo ranks false below true, so negating it puts active alerts first.
        val activeCmp = a.isActive.compareTo(b.isActive)
        if (activeCmp != 0) return -activeCmp

        return if (a.isActive)
            ActiveOrdering.compare(a, b)
        else
            InactiveOrdering.compare(a, b)
    }
}
