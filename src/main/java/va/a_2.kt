/*
 * Works as one chain link. After checking the call's flags under its lock, it gets a codec through
 * the call's q and wraps it into a c_2 that is stored on the call. It then passes a copy of the
 * chain carrying that exchange on through b with the original f.
 */
package va

import java.io.IOException

import ra.e0_2
import ra.v_2
import wa.g_2

/**
 * Finds a connection for the call's request, starts an exchange on it and proceeds down the
 * chain with that exchange.
 */
class a_2 : v_2 {
    override fun a(chain: g_2): e0_2 {
        val realChain = chain
        val call = realChain.b
        val exchange = call.run {
            synchronized(this) {
                check(w) { "released" }
                check(!v)
                check(!u)
            }

            val exchangeFinder = q!!
            val client = A
            // Errors are reported to the finder's c before leaving, and a plain IOException is
            // rewrapped in n.
            val codec = try {
                exchangeFinder.a(
                    realChain.g, realChain.h, realChain.i, client.L, client.q, realChain.f.c != "GET"
                ).k(client, realChain)
            } catch (e: n) {
                exchangeFinder.c(e.c)
                throw e
            } catch (e: IOException) {
                exchangeFinder.c(e)
                throw n(e)
            }
            c_2(this, m, exchangeFinder, codec)
        }

        call.t = exchange
        call.y = exchange

        synchronized(call) {
            call.u = true
            call.v = true
        }

        // Checked only after the exchange is stored and u and v are set, so a canceled call still
        // holds the exchange.
        if (call.x) throw IOException("Canceled")
        return realChain.a(exchange = exchange).b(realChain.f)
    }

    companion object {
        @JvmField
        val a = a_2()
    }
}
