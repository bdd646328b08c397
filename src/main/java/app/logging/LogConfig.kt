package app.logging

import android.util.Log

/**
 * How a Bluetooth scanner or peripheral logs: where to ([engine]), how much ([level]), in what
 * shape ([format]) and how written bytes are shown ([data]).
 */
class LogConfig {
    enum class Level { Warnings, Events, Data }

    enum class Format { Compact, Multiline }

    /**
     * Receives each finished log line.
     */
    fun interface LogEngine {
        fun log(tag: String, message: String)

        companion object {
            /** Android's system log at info priority. */
            val System = LogEngine { tag, message -> Log.i(tag, message) }
        }
    }

    /**
     * Turns logged bytes into text.
     */
    fun interface DataProcessor {
        fun process(data: ByteArray): String

        companion object {
            /** Upper-case hex, one space between bytes. */
            val Hex = DataProcessor { data -> data.joinToString(" ") { "%02X".format(it) } }
        }
    }

    var engine: LogEngine = LogEngine.System
    var level: Level = Level.Warnings
    var format: Format = Format.Multiline
    var data: DataProcessor = DataProcessor.Hex

    /**
     * Logs [message] (and [bytes], at the Data level) under [tag] when [level] reaches [atLeast].
     */
    fun log(tag: String, atLeast: Level, message: String, bytes: ByteArray? = null) {
        if (level < atLeast) return
        val separator = if (format == Format.Compact) " " else "\n  "
        val text = if (bytes != null && level == Level.Data) message + separator + "data: " + data.process(bytes) else message
        engine.log(tag, text)
    }
}
