/*
 * Declares a suspendable check of whether the current user holds a named permission.
 */
package br.com.bravenia.core.domain.usecase

interface UserHasPermissionUseCase {
    suspend fun execute(permission: String): Boolean
}
