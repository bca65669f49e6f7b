package br.com.bravenia.core.domain.usecase

/**
 * The API's error body, {"message": "…"}.
 */
data class ErrorMessage(
    val message: String?
)
