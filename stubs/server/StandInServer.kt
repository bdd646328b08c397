/*
 * Stand-in server, not part of the app: the servers the app calls, which can't be reached here (crowd-sourced
 * reports, the aircraft feed, the settings backup API, the bug-report upload), served on this machine's HTTPS port
 * from the world file. The hosts file beside this file points the app's host names here.
 * It serves the camera, risk-map and road-graph tiles and an online camera database too, and the heat map and weather
 * tiles.
 */
package server

import java.io.ByteArrayOutputStream
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.security.MessageDigest
import java.util.zip.DeflaterOutputStream
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan
import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/** A running stand-in server; [close] stops it. */
class StandInServer private constructor(private val web: MockWebServer) : AutoCloseable {
    override fun close() = web.shutdown()

    /** Answers each request by the host it was sent to, and on that host by its path. */
    private class Routes(world: World, bugReports: File) : Dispatcher() {
        private val hosts: Map<String, (RecordedRequest) -> MockResponse> = mapOf(
            Crowdsourced.HOST to Crowdsourced(world)::serve,
            AircraftFeed.HOST to AircraftFeed(world)::serve,
            SettingsBackups.HOST to SettingsBackups(world)::serve,
            BugReports.HOST to BugReports(bugReports)::serve,
            CameraTiles.ROUTE to CameraTiles(world)::serve,
            CamerasDatabase.HOST to CamerasDatabase(world)::serve,
            RiskMap.INDEX_HOST to RiskMap(world)::serveIndex,
            RiskMap.TILE_HOST to RiskMap(world)::serveTile,
            RoadGraphTiles.HOST to RoadGraphTiles(world)::serve,
            HeatMap.ROUTE to HeatMap(world)::serve,
            NwsRadar.HOST to NwsRadar(world)::serve,
            OwmPrecipitation.HOST to OwmPrecipitation(world)::serve,
            RainViewer.HOST to RainViewer(world)::serve,
            RainViewer.TILE_HOST to RainViewer(world)::serve,
        )

        /** A host whose services share it routes by the first part of the path too (`host/part`). */
        override fun dispatch(request: RecordedRequest): MockResponse {
            val host = request.getHeader("Host")?.substringBefore(':')
            val route = hosts["$host/${request.requestUrl?.pathSegments?.first()}"] ?: hosts[host]
            return route?.invoke(request) ?: MockResponse().setResponseCode(404)
        }
    }

    companion object {
        /** The host names served, as the hosts file lists them. */
        val hosts = listOf(Crowdsourced.HOST, AircraftFeed.HOST, SettingsBackups.HOST, BugReports.HOST) +
            listOf(CameraTiles.HOST, CamerasDatabase.HOST, RiskMap.INDEX_HOST, RiskMap.TILE_HOST, RoadGraphTiles.HOST) +
            listOf(NwsRadar.HOST, OwmPrecipitation.HOST, RainViewer.HOST, RainViewer.TILE_HOST)

        private const val CERTIFICATE = "server.certificate"

        /**
         * The server's certificate for all its host names, made on first use in this JVM. It is kept as a system
         * property, so the host's class loader and Robolectric's, each with its own copy of this class, share it.
         */
        val certificate: HeldCertificate
            @Synchronized get() = System.getProperty(CERTIFICATE)?.let(HeldCertificate::decode)
                ?: HeldCertificate.Builder().commonName("Stand-in server").apply { hosts.forEach(::addSubjectAlternativeName) }
                    .build().also { System.setProperty(CERTIFICATE, it.certificatePem() + it.privateKeyPkcs8Pem()) }

        /**
         * Serves [world] on 127.0.0.1:443, keeping bug reports under [bugReports]. Another run may hold the port for
         * a while: the bind is tried again until it is free.
         */
        fun start(world: World, bugReports: File = File("target/bug-reports")): StandInServer {
            val tls = HandshakeCertificates.Builder().heldCertificate(certificate).build()
            // Outside Robolectric this is the JDK's TLS, whose classes can't start once Robolectric has put Conscrypt
            // first among the security providers: they start now.
            tls.sslSocketFactory().createSocket().close()
            var attempts = 0
            while (true) {
                val web = MockWebServer()
                web.useHttps(tls.sslSocketFactory(), false)
                web.protocols = listOf(Protocol.HTTP_1_1)
                web.dispatcher = Routes(world, bugReports)
                try {
                    web.start(InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1)), 443)
                    return StandInServer(web)
                } catch (e: BindException) {
                    web.shutdown()
                    if (e.message?.contains("already in use") != true || ++attempts == 600) throw e
                    Thread.sleep(500)
                }
            }
        }
    }
}

/** The salt and secret the app signs with are hidden and stand empty in its build, so the servers' are empty too. */
internal const val SIGNING_SALT = ""
internal const val SIGNATURE_SECRET = ""

/** SHA-256 of [data], as lowercase hex: how the app signs what it sends. */
internal fun sha256Hex(vararg data: ByteArray): String = MessageDigest.getInstance("SHA-256")
    .apply { data.forEach(::update) }.digest().joinToString("") { "%02x".format(it) }

/** Where [lon] lies across the world's width, as web map tiles count it: 0 at 180° W to 1. */
internal fun mercatorX(lon: Double): Double = lon / 360 + 0.5

/** Where [lat] lies down the world's height, as web map tiles count it: 0 in the far north to 1. */
internal fun mercatorY(lat: Double): Double = Math.toRadians(lat).let { (1 - ln(tan(it) + 1 / cos(it)) / PI) / 2 }

/** The zoom-[zoom] tile numbers (x to y) of the tile holding [lat], [lon]. */
internal fun tileOf(lat: Double, lon: Double, zoom: Int): Pair<Int, Int> =
    floor(mercatorX(lon) * (1 shl zoom)).toInt() to floor(mercatorY(lat) * (1 shl zoom)).toInt()

/** The tile numbers (x to y) of a tile path ending `/{zoom}/{x}/{y}.{extension}`, or null for another path. */
internal fun tilePath(request: RecordedRequest, prefix: String, zoom: Int, extension: String): Pair<Int, Int>? =
    Regex("${Regex.escape(prefix)}/$zoom/(\\d+)/(\\d+)\\.$extension").matchEntire(request.requestUrl?.encodedPath.orEmpty())
        ?.destructured?.let { (x, y) -> x.toInt() to y.toInt() }

/** [data] compressed as a zlib stream. */
internal fun zlib(data: ByteArray): ByteArray = ByteArrayOutputStream().also { out ->
    DeflaterOutputStream(out).use { it.write(data) }
}.toByteArray()
