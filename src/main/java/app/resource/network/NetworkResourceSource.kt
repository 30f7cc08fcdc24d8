/*
 * Fetches one page of resources for a type over HTTP and sorts the reply into error, empty or
 * parsed success.
 */
package app.resource.network

import app.resource.network.response.*
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quavivik.wither.api.response.*
import kotlinx.coroutines.*
import java.net.*

class NetworkResourceSource(private val baseUrl: String) {

    private val type = object : TypeToken<BaseResponse<PagingResponseWrapper>>() {}.type

    suspend fun fetch(query: String, page: Int): NetworkResponse = withContext(Dispatchers.IO) {
        // The path is appended directly, so baseUrl must end with a slash. The query and page are
        // not URL-encoded.
        val connection = URL("${baseUrl}resources?query=$query&page=$page").openConnection() as HttpURLConnection
        // Any status of 400 or above counts as failure, and the body is read from the error
        // stream.
        val failed = connection.responseCode >= 400
        val body = (if (failed) connection.errorStream else connection.inputStream).reader().use { it.readText() }
        when {
            failed -> ErrorResponse(body)
            // A successful reply with an empty body is EmptyResponse; a body Gson cannot parse
            // throws.
            body.isEmpty() -> EmptyResponse
            else -> SuccessResponse(Gson().fromJson(body, type))
        }
    }
}
