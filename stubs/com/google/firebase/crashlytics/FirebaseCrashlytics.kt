// Stand-in for FirebaseCrashlytics of com.google.firebase:firebase-crashlytics, which no registry
// here serves. It records what the app gives it (custom keys, log messages, recorded exceptions) and
// sends nothing.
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
