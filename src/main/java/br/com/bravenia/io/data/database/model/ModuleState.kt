package br.com.bravenia.io.data.database.model

import kotlinx.serialization.Serializable

/**
 * A missing "download" field decodes as false.
 */
@Serializable
data class ModuleState(
    val idModule: Long,
    val download: Boolean = false
)
