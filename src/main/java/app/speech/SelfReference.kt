/*
 * Gives an initializer a handle to the object it is still building, usable through self only after
 * value is set.
 */
package app.speech

import kotlin.Lazy

class SelfReference<T>(
  initializer: (SelfReference<T>) -> T
) {
  private val selfLazy: Lazy<T> = lazy {
    value ?: throw IllegalStateException("Do not use `self` until `initializer` finishes.")
  }
  val value = initializer(this)

  val self : T
    get() = selfLazy.value

}
