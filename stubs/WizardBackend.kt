// Stand-in for the wizard backend, a bank sign-in service that can't be had here: a small HTTP
// server on 127.0.0.1 (port 0) that keeps a step per session key and computes each answer from the
// action, as README's backend protocol says (submit: the next step, back: the one before,
// restart: the first). Its bank step asks for the page that it serves at /bank, which reports
// through the "App" interface. Started and closed by the tests.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class WizardBackend : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val steps = ConcurrentHashMap<String, Int>()
    val url = "http://127.0.0.1:${server.address.port}/wizard"
    val bankPage = "http://127.0.0.1:${server.address.port}/bank"

    // The form of each step; the bank step also sends the page to open.
    private val forms = listOf(
        """[{"type":"submit","label":"Log in"}]""",
        """[{"type":"submit","label":"Choose account","backLabel":"Back"}]""",
        """[{"type":"submit","label":"Confirm","backLabel":"Back"},{"type":"restart","label":"Start over"}]""",
        """[{"type":"submit","label":"Continue","backLabel":"Back"}]""",
        """[{"type":"restart","label":"Connect another bank"}]""",
    )
    private val bankStep = 3

    init {
        server.createContext("/wizard") { exchange ->
            val request = Json.parseToJsonElement(exchange.requestBody.reader().readText()).jsonObject
            val step = steps.compute(request.getValue("key").jsonPrimitive.content) { _, current ->
                val step = current ?: 0
                when (request["action"]?.jsonPrimitive?.content) {
                    "submit" -> minOf(step + 1, forms.lastIndex)
                    "back" -> maxOf(step - 1, 0)
                    "restart" -> 0
                    else -> step
                }
            }!!
            val redirect = if (step == bankStep) ""","redirect":"$bankPage"""" else ""
            respond(exchange, "application/json", """{"form":${forms[step]}$redirect}""")
        }
        server.createContext("/bank") {
            respond(it, "text/html", """<button onclick="App.finished(true)">Sign in</button>""")
        }
        server.start()
    }

    private fun respond(exchange: HttpExchange, type: String, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
