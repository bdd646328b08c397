package runtime

/**
 * A part of [viewmodel.AppRuntime] started when the runtime is created and stopped when it is
 * cleared.
 */
interface LifecycleAware {
    fun onStart()
    fun onStop()
}
