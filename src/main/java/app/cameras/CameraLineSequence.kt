/*
 * Lazily yields a CameraInfo for each line of a camera text file after its header line. The file
 * is opened only when iteration starts and is closed by use when it ends. Lines that
 * CameraInfo.parse rejects are logged and skipped, any other failure ends the sequence with
 * ExCamFormatException, and CancellationException passes through unchanged.
 */
package app.cameras

import com.privobex.app.support.excam.CameraInfo
import app.support.AppUtils
import java.io.File
import java.util.Scanner
import java.util.concurrent.CancellationException

fun cameraLineSequence(file: File) = sequence {
    try {
        Scanner(file.inputStream().buffered()).use {
            try {
                it.nextLine() // skip header
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                AppUtils.logErrorWithCause(ExCamHeaderReader.TAG, "Failed to skip header", t)
                throw ExCamHeaderReader.ExCamFormatException("Invalid file structure")
            }

            var count = 2
            while (it.hasNext()) {
                try {
                    yield(CameraInfo.parse(it.nextLine()))
                } catch (t: CameraInfo.ParseFailedException) {
                    AppUtils.logErrorWithCause(ExCamHeaderReader.TAG, "Invalid cam ${count}", t)
                } catch (e: CancellationException) {
                    throw e
                } catch (t: Throwable) {
                    AppUtils.logErrorWithCause(ExCamHeaderReader.TAG, "Couldn't get a camera on line ${count}", t)
                    throw ExCamHeaderReader.ExCamFormatException("Invalid file format")
                }
                // Also counts skipped lines, so later log messages keep the right line number.
                count++
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        AppUtils.logErrorWithCause(ExCamHeaderReader.TAG, "Unable to read the file", t)
        throw ExCamHeaderReader.ExCamFormatException("Unable to read the file")
    }
}
