/*
 * Predicate passing only ProfileControlItemView instances; the bulk allow action uses it.
 */
package app.ui.profilecontrol

class AllowProfileViewFilter : (Any) -> Boolean {

    override operator fun invoke(p1: Any) = p1 is ProfileControlItemView
}
