// Stand-in for the API server: pages of two of resources.json's items by type, and the files in files/.
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.*
import java.io.File
import java.net.InetSocketAddress

object ApiServer {

    fun start(port: Int): HttpServer = HttpServer.create(InetSocketAddress(port), 0).apply {
        val items = Gson().fromJson(File("stubs/resources.json").readText(), List::class.java).map { it as Map<*, *> }
        createContext("/resources") { exchange ->
            val params = exchange.requestURI.query.split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
            val ofType = items.filter { it["type"] == params["query"] }
            val page = params["page"]!!.toInt()
            val data = mapOf("currentPage" to page, "data" to ofType.drop((page - 1) * 2).take(2))
            val body = Gson().toJson(mapOf("data" to data)).replace("\"/files/", "\"http://${exchange.requestHeaders["Host"]!![0]}/files/")
            if (ofType.isEmpty()) reply(exchange, 400, "unknown type ${params["query"]}".toByteArray())
            else reply(exchange, 200, body.toByteArray())
        }
        createContext("/files/") { reply(it, 200, File("stubs" + it.requestURI.path).readBytes()) }
        start()
    }

    private fun reply(exchange: HttpExchange, status: Int, body: ByteArray) {
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
