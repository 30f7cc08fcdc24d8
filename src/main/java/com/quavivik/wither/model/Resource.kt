/*
 * Item models. The raw DTO carries the type that tabs filter by, and the Serializable Resource is
 * passed to the detail screen as an intent extra.
 */
package com.quavivik.wither.model

import java.io.Serializable

data class Resource(val id: String, val name: String, val category: String, val images: List<String>, val files: List<String>) :
    Serializable

data class RawResourceDto(
    val id: String, val name: String, val category: String, val type: String, val images: List<String>, val files: List<String>
)

/**
 * Order sets tab order and titles.
 */
enum class ResourceType { ADDON, MAP }

data class ResourceProperties(val downloaded: Boolean)
