/*
 * Launches the login screen against the rosbridge mock and checks its connection text. It expects
 * connected when the robot answers, and error when the host is down or its TLS certificate is not
 * trusted. The last test points ros_host at its own HTTPS server.
 */
package com.misavia.ultrasonic

import android.widget.TextView
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 1: the launcher loads the config, opens the rosbridge connection and shows its status. */
class StartTest : AppTest() {

    @Test
    fun launcherConnectsToRosHostAndShowsStatus() {
        val login = launch(LoginActivity::class.java).get()
        val conn = login.findViewById<TextView>(R.id.connText)
        waitUntil("connected text") { conn.text == login.getString(R.string.conn_connected) }
        // The subscribe is sent right after the status is posted, so it may reach the robot later.
        waitUntil("subscribe /test") { ros.ops("subscribe").any { it.optString("topic") == "/test" } }
        // Launch also loads the config, whose operation_login value is read back as a one-item
        // list.
        assertEquals(listOf("1111"), ConfigStore.getStringList("operation_login"))
    }

    @Test
    fun unreachableRosHostShowsError() {
        // The rosbridge mock is stopped before launch, so the connection cannot open.
        ros.server.shutdown()
        val login = launch(LoginActivity::class.java).get()
        val conn = login.findViewById<TextView>(R.id.connText)
        waitUntil("error text") { conn.text == login.getString(R.string.conn_error) }
    }

    @Test
    fun robotCertificateThatIsNotTrustedShowsError() {
        val robot = MockWebServer()
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build()
        robot.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        robot.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {}))
        ConfigStore.applyLiveParams(mapOf("ros_host" to "wss://127.0.0.1:${robot.port}"))
        val login = launch(LoginActivity::class.java).get()
        val conn = login.findViewById<TextView>(R.id.connText)
        waitUntil("error text") { conn.text == login.getString(R.string.conn_error) }
        robot.shutdown()
    }
}
