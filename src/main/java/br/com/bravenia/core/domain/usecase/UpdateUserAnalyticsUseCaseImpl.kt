/*
 * Implements the analytics update contract with a user DAO, a player-config DAO and an Android
 * Context passed in by the constructor.
 */
package br.com.bravenia.core.domain.usecase

import android.content.Context

import br.com.bravenia.io.data.database.dao.PlayerConfigDao
import br.com.bravenia.io.data.database.dao.UserDao

class UpdateUserAnalyticsUseCaseImpl(
    private val userDao: UserDao,
    private val playerConfigDao: PlayerConfigDao,
    private val context: Context
) : UpdateUserAnalyticsUseCase {

    override suspend fun execute() {
    }
}
