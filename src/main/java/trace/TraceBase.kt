/*
 * Base type whose single-object subtype RootTrace is what TraceRef and TraceState accept.
 */
package trace

open class TraceBase {
    object RootTrace : TraceBase()
}
