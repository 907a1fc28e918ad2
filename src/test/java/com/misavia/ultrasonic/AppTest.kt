package com.misavia.ultrasonic

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** A rosbridge on loopback: records each op, answers each service call, publishes a topic's message on subscribe. */
class FakeRosbridge {
    val server = MockWebServer()
    val received = CopyOnWriteArrayList<JSONObject>()
    /** topic -> the message published to the app when it subscribes. */
    val topics = ConcurrentHashMap<String, JSONObject>()
    /** service -> the message of its failed answer; other services answer success. */
    val failing = ConcurrentHashMap<String, String>()
    /** service -> the fields of its answer as sent, beside op, id and service. */
    val answers = ConcurrentHashMap<String, JSONObject>()
    @Volatile var socket: WebSocket? = null
    /** How long the server holds its reply to the app's close, as a busy robot may. */
    @Volatile var closeDelayMs = 0L

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) { socket = webSocket }
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { Thread.sleep(closeDelayMs); webSocket.close(1000, null) }
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) { if (socket === webSocket) socket = null }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { socket = null }
        override fun onMessage(webSocket: WebSocket, text: String) {
            val op = JSONObject(text)
            received += op
            val topic = op.optString("topic")
            when (op.optString("op")) {
                "subscribe" -> topics[topic]?.let { publish(topic, it) }
                "call_service" -> {
                    val failure = failing[op.optString("service")]
                    val values = JSONObject().put("success", failure == null).put("message", failure ?: "")
                    val answer = answers[op.optString("service")] ?: JSONObject().put("result", true).put("values", values)
                    webSocket.send(
                        JSONObject(answer.toString()).put("op", "service_response").put("id", op.optString("id"))
                            .put("service", op.optString("service")).toString(),
                    )
                }
            }
        }
    }

    init {
        repeat(4) { server.enqueue(MockResponse().withWebSocketUpgrade(listener)) }
        server.start()
    }

    val url get() = "ws://127.0.0.1:${server.port}"

    fun publish(topic: String, msg: JSONObject) {
        socket?.send(JSONObject().put("op", "publish").put("topic", topic).put("msg", msg).toString())
    }

    fun ops(op: String) = received.filter { it.optString("op") == op }
    fun calls(service: String) = ops("call_service").filter { it.optString("service") == service }
}

/** A fleet server on loopback: answers each path with its queued JSON body, others with 404 and no body. */
class FakeFleet {
    val server = MockWebServer()
    val routes = ConcurrentHashMap<String, String>()
    val requests = CopyOnWriteArrayList<Pair<String, JSONObject>>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!.substringBefore('?')
                val body = request.body.readUtf8()
                requests += path to (if (body.isBlank()) JSONObject() else JSONObject(body))
                return routes[path]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
            }
        }
        server.start()
    }

    val url get() = "http://127.0.0.1:${server.port}"

    fun bodies(path: String) = requests.filter { it.first == path }.map { it.second }
}

/** Every text under [view], in layout order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val ros = FakeRosbridge()
    val fleet = FakeFleet()
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUpApp() {
        resetConfigStore()
        ConfigRepository.init(app)
        ConfigStore.applyLiveParams(mapOf("ros_host" to ros.url, "top_screen_server_api" to fleet.url))
        ConfigRepository.setCurrentRole(null)
        OrderSessionRepository.clear()
        ActiveMissionRepository.clear()
    }

    private val launched = mutableListOf<ActivityController<*>>()

    @After
    fun tearDownApp() {
        // Destroying each screen clears its view model, which ends its topic subscriptions.
        launched.forEach { it.pause().stop().destroy() }
        Ros.disconnect()
        waitUntil("rosbridge closed") { ros.socket == null }
        ros.server.shutdown()
        fleet.server.shutdown()
    }

    /** ConfigStore loads once per process; each test starts it anew on its own application. */
    fun resetConfigStore() {
        ConfigStore::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(ConfigStore, false)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [condition] holds, for at most five seconds. */
    fun waitUntil(what: String = "condition", condition: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
        while (System.nanoTime() < end) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun connect() {
        RosRepository.connect()
        waitUntil("rosbridge connection") { Ros.isConnected() && ros.socket != null }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: android.content.Intent? = null): ActivityController<T> =
        (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).setup()
            .also { launched += it }

    fun launchedLast(): ActivityController<*> = launched.removeAt(launched.lastIndex)

    /** The activity that [from] started last, launched as the app launches it. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        org.junit.Assert.assertEquals(cls.name, intent.component!!.className)
        return launch(cls, intent).get()
    }

    /** Taps the view under [root] whose text is [text]; for a card, its parent takes the tap. */
    fun tap(root: View, text: String) {
        val view = find(root, text) ?: error("no view reads \"$text\" in ${texts(root)}")
        val target = if (!view.hasOnClickListeners() && (view.parent as View).hasOnClickListeners()) view.parent as View else view
        target.performClick()
        idle()
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** Answers the open dialog with [button] (positive, neutral or negative). */
    fun answerDialog(button: Int = DialogInterface.BUTTON_POSITIVE) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }
}
