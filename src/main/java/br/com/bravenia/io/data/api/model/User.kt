/*
 * Holds one user's identity, premium plan, profile and interest settings as immutable values.
 */
package br.com.bravenia.io.data.api.model

import java.util.Date

/**
 * Only pk, full_name, username, email and premium are required; the rest may be null.
 */
data class User(
    val pk: Long,
    val full_name: String,
    val username: String,
    val email: String,
    val premium: Boolean,
    val profile: UserProfile?,
    val permissions: String?,
    val planExpiration: Date?,
    val isPerpetual: Boolean?,
    val interestFields: List<Long>?,
    val mainInterestField: Long?,
    val mainInterestFieldMenuId: Long?,
    val receiptValidity: Long?,
    val featureAdvertisement: Boolean?
)
