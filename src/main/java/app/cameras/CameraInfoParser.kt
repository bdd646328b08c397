/*
 * Lazily turns UTF-8 byte data into CameraInfo values, one per line, producing each only as the
 * consumer pulls it. Lines rejected by CameraInfo.parse are logged with their line number and
 * skipped. Any other error is logged and ends the sequence, and items already yielded remain with
 * the consumer.
 */
package app.cameras

import app.support.AppUtils.logErrorWithCause
import com.privobex.app.support.excam.CameraInfo
import java.io.ByteArrayInputStream
import java.util.Scanner
import java.util.concurrent.CancellationException

/**
 * Enumerates cameras from line-separated camera data
 */
object CameraInfoParser {
    fun parse(data: ByteArray): Sequence<CameraInfo> {
        return sequence {
            Scanner(ByteArrayInputStream(data).buffered(), Charsets.UTF_8.name()).use { input ->
                var currentLineNum = 1
                try {
                    // Scanner.hasNext looks for a token, so trailing whitespace-only lines end the
                    // loop, but blank lines between others still reach CameraInfo.parse.
                    while (input.hasNext()) {
                        try {
                            val nextLine = input.nextLine()
                            yield(CameraInfo.parse(nextLine))
                        } catch (e: CameraInfo.ParseFailedException) {
                            logErrorWithCause(this@CameraInfoParser, "Invalid cam $currentLineNum", e)
                        }
                        // Runs after both successful and failed lines, so logged numbers match
                        // input lines.
                        currentLineNum++
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    logErrorWithCause(this@CameraInfoParser, "Couldn't get a camera on line $currentLineNum", e)
                }
            }
        }
    }
}
