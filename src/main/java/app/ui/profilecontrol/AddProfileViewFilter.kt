/*
 * Predicate that keeps only ProfileControlItemView instances when filtering container children.
 */
package app.ui.profilecontrol

class AddProfileViewFilter : (Any) -> Boolean {

    override operator fun invoke(p1: Any) = p1 is ProfileControlItemView
}
