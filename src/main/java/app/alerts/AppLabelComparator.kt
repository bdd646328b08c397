/*
 * Sorts app entries alphabetically by label, ignoring case by lowercasing with the root locale.
 */
package app.alerts

import java.util.Locale

class AppLabelComparator() : Comparator<InstalledAppList.AppInfo> {
    override fun compare(a: InstalledAppList.AppInfo, b: InstalledAppList.AppInfo): Int {
        return compareValues(a.label.lowercase(Locale.ROOT), b.label.lowercase(Locale.ROOT))
    }
}
