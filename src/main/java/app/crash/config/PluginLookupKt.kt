/*
 * Looks up plugin configurations in a CoreConfig by class.
 */
package app.crash.config

@Suppress("UNCHECKED_CAST")
fun <T : ConfigPlugin> CoreConfig.findPlugin(pluginClass: Class<T>): T? {
    for (plugin in pluginConfigurations) {
        // isAssignableFrom also matches subclasses, so the first entry of the class or a subtype
        // is returned, and later duplicates are never reached.
        if (pluginClass.isAssignableFrom(plugin.javaClass)) {
            return plugin as T
        }
    }
    // Reached when the list is empty or nothing matches.
    return null
}

/** @throws IllegalArgumentException if no [DefaultPluginConfig] is registered */
fun CoreConfig.requireDefaultPlugin(): ConfigPlugin =
    findPlugin(DefaultPluginConfig::class.java)
        ?: throw IllegalArgumentException(DefaultPluginConfig::class.java.name + " is no registered configuration")
