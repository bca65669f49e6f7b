/*
 * Checks a course's favorite flag through FavoriteApi, with the call wrapped in http and
 * notThrowException.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.core.domain.usecase.notThrowException
import br.com.bravenia.io.data.api.FavoriteApi

class GetCourseFavoriteUseCaseImpl(
    private val favoriteApi: FavoriteApi
) : GetCourseFavoriteUseCase {
    override suspend fun execute(idCourse: Long): Boolean {
        // Starts false and stays false when http yields null or the block exits early.
        var fav = false
        notThrowException {
            fav = http {
                favoriteApi.isFavorite(idCourse)
            } ?: false
        }
        return fav
    }
}
