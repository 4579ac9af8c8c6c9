/**
 * Stand-in for the company's HTTP API, which can't be had here: a small in-memory server with the
 * endpoints of the app's ApiInterface, for the Robolectric tests and the start command. It binds
 * 127.0.0.1 on a free port, loads the records of the class-path resource /seed.json, answers JSON
 * (HTTP 200 with "error" true or false; 404 for an unknown path) and serves uploaded photos at
 * /uploads/<name>. Usage: `val server = ApiStubServer().start(); server.baseUrl; server.stop()`.
 */
package com.calnevel.oktopos.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ApiStubServer {
    private val lock = Any()
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var api: StubApi? = null
    private var port = -1

    /** Binds 127.0.0.1 on a free port (port 0), loads the seed, starts serving; returns this. */
    fun start(): ApiStubServer {
        check(server == null) { "ApiStubServer already started" }
        val seed = javaClass.getResourceAsStream("/seed.json")?.use { String(it.readBytes(), Charsets.UTF_8) }
            ?: error("seed.json is not on the class path")
        @Suppress("DEPRECATION") // JsonParser.parseString needs Gson 2.8.6; the app may bring an older 2.8.x
        api = StubApi(JsonParser().parse(seed).asJsonObject)
        val pool = Executors.newCachedThreadPool { runnable -> Thread(runnable, "api-stub-server").apply { isDaemon = true } }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        http.executor = pool
        http.createContext("/") { exchange -> serve(exchange) }
        http.start()
        executor = pool
        server = http
        port = http.address.port
        return this
    }

    /** "http://127.0.0.1:<port>/" — the app's API base URL. */
    val baseUrl: String
        get() = "http://127.0.0.1:${port.takeIf { it >= 0 } ?: error("ApiStubServer not started")}/"

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private class Reply(val status: Int, val contentType: String, val body: ByteArray)

    /** Every exchange is answered with an exact Content-Length and closed, so keep-alive connections stay usable. */
    private fun serve(exchange: HttpExchange) {
        try {
            val body = exchange.requestBody.use { it.readBytes() }
            val reply = try {
                synchronized(lock) {
                    answer(exchange.requestMethod.uppercase(), exchange.requestURI.path, exchange.requestHeaders.getFirst("Content-Type"), body)
                }
            } catch (e: Exception) {
                json(500, errorObject("Server error: $e"))
            }
            exchange.responseHeaders.set("Content-Type", reply.contentType)
            exchange.sendResponseHeaders(reply.status, reply.body.size.toLong())
            exchange.responseBody.use { it.write(reply.body) }
        } catch (ignored: IOException) {
            // the client went away
        } finally {
            exchange.close()
        }
    }

    private fun answer(method: String, path: String, contentType: String?, body: ByteArray): Reply {
        val api = checkNotNull(api)
        if (method == "GET" && path.startsWith("/uploads/")) {
            val name = path.removePrefix("/uploads/")
            val bytes = api.photos[name] ?: return json(404, errorObject("Not found"))
            return Reply(200, imageType(name), bytes)
        }
        val form = try { RequestForm.parse(contentType, body) } catch (refused: Refused) { return json(200, errorObject(refused.message!!)) }
        return json(200, api.handle(method, path, form) ?: return json(404, errorObject("Not found")))
    }

    private fun errorObject(message: String) = JsonObject().apply {
        addProperty("error", true)
        addProperty("message", message)
    }

    private fun json(status: Int, body: JsonObject) =
        Reply(status, "application/json; charset=utf-8", gson.toJson(body).toByteArray(Charsets.UTF_8))

    private fun imageType(name: String) =
        name.substringAfterLast('.').lowercase().takeIf { it in setOf("png", "gif", "webp", "bmp") }?.let { "image/$it" } ?: "image/jpeg"
}
