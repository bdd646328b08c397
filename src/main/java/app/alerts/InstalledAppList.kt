/*
 * Builds a list of installed apps other than this one. Each entry holds the package name, the
 * label and whether the app has a launch intent. The list is sorted by label and kept in
 * lastAppList as the latest result.
 */
package app.alerts

import app.accessibility.AppAccess

object InstalledAppList {
    var lastAppList: ArrayList<InstalledAppList.AppInfo>?= null

    fun loadInstalledApps(): ArrayList<InstalledAppList.AppInfo> {
        val packageManager = app.accessibility.AppAccess.appContext.packageManager
        val installedPackages = packageManager.getInstalledPackages(0)
        val installedApps  = ArrayList<InstalledAppList.AppInfo>()
        try {
            for (pkg in installedPackages) {
                // Keeps only packages whose application uid is above 10000, and skips the app's
                // own package.
                if (pkg.applicationInfo!!.uid > 10000
                    && pkg.applicationInfo!!.packageName.toString() != app.accessibility.AppAccess.appContext.packageName) {
                    val packageName = pkg.applicationInfo!!.packageName.toString()
                    val label = pkg.applicationInfo!!.loadLabel(packageManager).toString()
                    val isLaunchable = packageManager.getLaunchIntentForPackage(packageName) != null
                    val appInfo = InstalledAppList.AppInfo(packageName, label, isLaunchable)
                    installedApps.add(appInfo)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (installedApps.size > 1) installedApps.sortWith(AppLabelComparator())
        lastAppList = installedApps
        return installedApps
    }

    data class AppInfo(val packageName: String, val label: String, val isLaunchable: Boolean)
}
