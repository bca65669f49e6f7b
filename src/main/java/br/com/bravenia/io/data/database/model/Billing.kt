package br.com.bravenia.io.data.database.model

/**
 * Nothing here stops both payment flags from being true, or both false.
 */
data class Billing(
    val id: Long,
    val usePlayBilling: Boolean,
    val usePagarme: Boolean
)
