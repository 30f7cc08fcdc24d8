/*
 * Shapes Gson fills: an outer data field wrapping the current page number and its items.
 */
package com.quavivik.wither.api.response

import com.quavivik.wither.model.RawResourceDto

data class BaseResponse<T>(val data: T)

data class PagingResponseWrapper(val currentPage: Int, val data: List<RawResourceDto>)
