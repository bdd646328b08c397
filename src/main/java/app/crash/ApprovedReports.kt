/*
 * Lists the files in the app-private "ACRA-approved" directory, oldest modification time first; if
 * the listing fails, an empty array is returned.
 */
package app.crash

import android.content.Context
import java.io.File
import java.util.Arrays

class ApprovedReports(val context: Context) {

    fun listApproved(): Array<File> {
        val directory = context.getDir("ACRA-approved", Context.MODE_PRIVATE)
        val files = directory.listFiles() ?: return emptyArray()
        Arrays.sort(files, ApprovedReports.ModifiedTimeComparator())
        return files
    }

    class ModifiedTimeComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            // Files with equal times compare as 0, and the object sort is stable, so they keep
            // their listed order.
            return compareValues(o1.lastModified(), o2.lastModified())
        }
    }
}
