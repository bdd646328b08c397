/*
 * Builds a new LabelAnimationListener for the given view on every call.
 */
package app.alert.ui

class AnimatorListenerFactory(private val view: AlertItemView) : () -> LabelAnimationListener
{
    override fun invoke(): LabelAnimationListener {
        return LabelAnimationListener(view)
    }
}
