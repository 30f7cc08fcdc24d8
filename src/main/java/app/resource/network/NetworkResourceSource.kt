package app.resource.network

import app.resource.network.response.*
import com.quavivik.wither.apistone.response.BaseResponse
import com.quavivik.wither.apistone.response.PagingResponseWrapper
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

class NetworkResourceSource(baseUrl: String) {

    interface Api {
        @GET("resources")
        suspend fun resources(@Query("query") query: String, @Query("page") page: Int):
                Response<BaseResponse<PagingResponseWrapper>>
    }

    private val api = Retrofit.Builder().baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)

    suspend fun fetch(query: String, page: Int): NetworkResponse {
        val response = api.resources(query, page)
        val body = response.body()
        return when {
            !response.isSuccessful -> ErrorResponse(response.errorBody()?.string() ?: response.message())
            body == null -> EmptyResponse
            else -> SuccessResponse(body)
        }
    }
}
