/*
 * Extension that treats every builder factory as enabled for any CoreConfig.
 */
package app.crash.config

import org.acra.config.ConfigurationBuilderFactory

fun ConfigurationBuilderFactory.isEnabledFor(config: CoreConfig): Boolean = true
