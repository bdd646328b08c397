/*
 * Builds an o6.b_2 from the container's o6.d_2 and one process-wide o6.c_2 instance, created on
 * first use. Log messages passed to a are dropped.
 */
package app.map.lifecycle

class ServiceProvider : r1.a_2, m5.e_2 {
    override fun a(message: String) = Unit

    override fun b(container: m5.y_2): Any {
        val versions = container.f(o6.d_2::class.java)
        // Double-checked lazy creation of the shared instance.
        var registrar = o6.c_2.b
        if (registrar == null) {
            // Re-reading under the lock keeps two threads from each creating their own instance.
            synchronized(o6.c_2::class.java) {
                registrar = o6.c_2.b
                if (registrar == null) {
                    registrar = o6.c_2()
                    o6.c_2.b = registrar
                }
            }
        }
        return o6.b_2(versions, registrar)
    }

    companion object {
        fun fail(e: Any?): Nothing = throw NullPointerException()

        /**
         * Returns the builder's whole contents, not just the appended part.
         */
        fun appendAndGet(sb: StringBuilder, initV: String, sep: Char): String {
            sb.append(initV)
            sb.append(sep)
            return sb.toString()
        }

        /**
         * For "a" (hash 97), offset 3, p 2: (97 + 3) * 2 = 200.
         */
        fun hashCombine(n: String, offset: Int, p: Int) =
            (n.hashCode() + offset) * p

        fun createBuilder(n: String, v: String) = aa.f_2()
    }
}
