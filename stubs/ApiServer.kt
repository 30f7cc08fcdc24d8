// Stand-in for the resource API server: serves resources?query=TYPE&page=N from resources.json,
// two items a page (an empty page after the last, an error for an unknown type), and the files in
// files/, their URLs built from the request's own host.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

object ApiServer {

    fun start(port: Int): HttpServer = HttpServer.create(InetSocketAddress(port), 0).apply {
        val items = JsonParser.parseString(File("stubs/resources.json").readText()).asJsonArray.map { it.asJsonObject }
        createContext("/resources") { exchange ->
            val params = exchange.requestURI.query.split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
            val ofType = items.filter { it["type"].asString == params["query"] }
            if (ofType.isEmpty()) return@createContext reply(exchange, 400, "unknown type ${params["query"]}")
            val page = params["page"]!!.toInt()
            val data = mapOf("currentPage" to page, "data" to ofType.drop((page - 1) * 2).take(2))
            reply(exchange, 200, Gson().toJson(mapOf("data" to data)).replace("{host}", "http://" + exchange.requestHeaders["Host"]!![0]))
        }
        createContext("/files/") { reply(it, 200, File("stubs" + it.requestURI.path).readBytes()) }
        start()
    }

    private fun reply(exchange: HttpExchange, status: Int, body: String) = reply(exchange, status, body.toByteArray())

    private fun reply(exchange: HttpExchange, status: Int, body: ByteArray) {
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
