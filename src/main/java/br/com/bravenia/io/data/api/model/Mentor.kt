/*
 * Immutable data class holding one mentor entry; its order field is nullable.
 */
package br.com.bravenia.io.data.api.model

data class Mentor(val id: Long, val title: String, val link: String, val image: String, val isFree: Boolean, val order: Long?)
