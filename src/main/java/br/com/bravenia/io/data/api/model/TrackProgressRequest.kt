/*
 * Holds a single Long progress value and, unlike TrackProgress, no track id.
 */
package br.com.bravenia.io.data.api.model

data class TrackProgressRequest(
    val progress: Long
)
