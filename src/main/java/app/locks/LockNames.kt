package app.locks

import kotlin.reflect.KClass

/**
 * Printable names of lock keys and owners for log messages.
 */
object LockNames {
    /**
     * The name of [target]: a key as `Owner.name`, a handle as its key, an owner as its class name
     * (a companion object under its outer class), a string as it is.
     */
    fun describe(target: Any?): String = when (target) {
        null -> "null"
        is String -> target
        is LockRegistry -> "${describe(target.owner)}.${target.name}"
        is LockRegistry.LockEntry -> describe(target.registry)
        is KClass<*> -> describe(target.java)
        is Class<*> -> target.name.substringAfterLast('.').removeSuffix("\$Companion")
        else -> describe(target.javaClass)
    }
}
