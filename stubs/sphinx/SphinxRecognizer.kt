// Stand-in for the Sphinx speech recogniser (PocketSphinx's SpeechRecognizer), which is not in the
// tree and which no registry here serves. It hears the text handed to hear() as if it were spoken.
package sphinx

import java.util.concurrent.LinkedBlockingQueue

class SphinxRecognizer {
    /**
     * The thread listening now; null while the recogniser is idle.
     */
    @Volatile
    var listenThread: Thread? = null

    /**
     * Listens on its own thread: each text heard gives its growing word prefixes to [onPartial],
     * a word at a time as it is spoken, then the whole text to [onResult] after the pause that
     * ends the speech.
     */
    @Synchronized
    fun startListening(onPartial: (String) -> Unit, onResult: (String) -> Unit) {
        cancel()
        listenThread = Thread {
            try {
                while (!Thread.currentThread().isInterrupted) {
                    val words = heard.take().trim().split(Regex("\\s+"))
                    for (count in 1..words.size) {
                        onPartial(words.take(count).joinToString(" "))
                        Thread.sleep(WORD_MILLIS)
                    }
                    onResult(words.joinToString(" "))
                }
            } catch (e: InterruptedException) {
                // Cancelled while waiting for speech.
            }
        }.apply {
            isDaemon = true
            start()
        }
    }

    /**
     * Stops listening; false when the recogniser was not listening.
     */
    @Synchronized
    fun cancel(): Boolean {
        val thread = listenThread ?: return false
        thread.interrupt()
        try {
            thread.join()
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
        listenThread = null
        return true
    }

    companion object {
        /**
         * How long a word takes to say.
         */
        private const val WORD_MILLIS = 300L

        private val heard = LinkedBlockingQueue<String>()

        /**
         * Speaks [text] to the recogniser that listens now, or to the next one that listens.
         */
        @JvmStatic
        fun hear(text: String) = heard.put(text)
    }
}
