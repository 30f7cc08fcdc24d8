/*
 * Three outcomes of a fetch: a parsed body, an empty body, or an error body's text.
 */
package app.resource.network.response

sealed class NetworkResponse

data class SuccessResponse(val body: Any) : NetworkResponse()

object EmptyResponse : NetworkResponse()

data class ErrorResponse(val message: String) : NetworkResponse()
