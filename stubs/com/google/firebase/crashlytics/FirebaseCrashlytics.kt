// Stand-in for FirebaseCrashlytics of com.google.firebase:firebase-crashlytics, which no registry
// here serves. Like the real one, it starts by installing an uncaught-exception handler that
// records each crash and hands it on to the handler that was there before. It records what the app
// gives it (custom keys, log messages, recorded exceptions) and the crashes, where a run reads them,
// and sends nothing.
package com.google.firebase.crashlytics

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseCrashlytics private constructor() {
    /** The custom keys last set, by key. */
    val customKeys: MutableMap<String, String> = ConcurrentHashMap()

    /** The recorded exceptions, oldest first. */
    val recordedExceptions: MutableList<Throwable> = CopyOnWriteArrayList()

    /** The log messages given, oldest first. */
    val logs: MutableList<String> = CopyOnWriteArrayList()

    /** The uncaught exceptions that ended a thread, oldest first. */
    val crashes: MutableList<Throwable> = CopyOnWriteArrayList()

    init {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            crashes.add(throwable)
            if (previous != null) {
                previous.uncaughtException(thread, throwable)
            } else {
                // What the JVM does when no handler is set
                System.err.print("Exception in thread \"${thread.name}\" ")
                throwable.printStackTrace()
            }
        }
    }

    fun log(message: String) {
        logs.add(message)
    }

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    fun recordException(throwable: Throwable) {
        recordedExceptions.add(throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
