/*
 * Sets an HttpURLConnection's request method. PATCH is written by reflection, because
 * setRequestMethod rejects it. For PATCH, the method is also set on any wrapped delegate
 * connection, and the class hierarchy is searched for the field.
 */
package app.http

import com.github.kittinunf.fuel.core.Method as HttpMethod
import java.net.HttpURLConnection

internal fun setMethodField(conn: HttpURLConnection, cls: Class<*>, method: HttpMethod) {
    try { cls.getDeclaredField("method").apply { isAccessible = true }.set(conn, method.value) }
    catch (e: NoSuchFieldException) {
        // The search stops silently once the superclass is no longer HttpURLConnection or one of
        // its subclasses, so a class without the field is left unchanged.
        if (HttpURLConnection::class.java.isAssignableFrom(cls.superclass)) setMethodField(conn, cls.superclass, method)
    }
}

internal fun HttpURLConnection.forceMethod(method: HttpMethod) {
    // PATCH is written into the private "method" field instead of going through setRequestMethod
    if (method != HttpMethod.PATCH) { requestMethod = method.value }
    else {
        // A wrapper that holds a delegate connection has the method set on the inner connection as
        // well. A missing delegate field is ignored.
        try { val d = javaClass.getDeclaredField("delegate").apply { isAccessible = true }.get(this) as HttpURLConnection?; if (d != null) d.forceMethod(method) } catch (e: NoSuchFieldException) {}
        setMethodField(this, javaClass, method)
    }
}
