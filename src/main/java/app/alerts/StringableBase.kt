/*
 * A base class whose toString is fixed to the subclass's describe() result.
 */
package app.alerts

abstract class StringableBase {

  final override fun toString() = describe()

  abstract fun describe(): String

  abstract fun identifier(): String

}
