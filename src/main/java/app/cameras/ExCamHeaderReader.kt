/*
 * Parses the first line of a camera text file into an ExCamDataHeader and holds the log tag and
 * exception type shared by the camera readers. Any parse or I/O failure is logged and surfaces as
 * ExCamFormatException, while CancellationException is rethrown unchanged.
 */
package app.cameras

import com.privobex.app.support.excam.ExCamDataHeader
import app.support.AppUtils
import java.io.File
import java.util.Scanner
import java.util.concurrent.CancellationException

object ExCamHeaderReader {
    /**
     * Extends Throwable directly, so a catch of Exception does not catch it.
     */
    class ExCamFormatException(message: String) : Throwable(message)

    val TAG = ExCamHeaderReader::class.simpleName

    fun readHeader(file: File): ExCamDataHeader {
        return try {
            Scanner(file.inputStream().buffered()).use {
                try {
                    ExCamDataHeader.parse(it.nextLine())
                } catch (e: CancellationException) {
                    throw e
                } catch (t: Throwable) {
                    AppUtils.logErrorWithCause(TAG, "Failed to read cameras header", t)
                    throw ExCamFormatException("Invalid file header")
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            AppUtils.logErrorWithCause(TAG, "Unable to read the file", t)
            throw ExCamFormatException("Unable to read the file")
        }
    }
}
