/*
 * Removes a course favorite by calling FavoriteApi.removeFavorite through the http wrapper.
 * Whatever http returns is discarded.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.FavoriteApi

class UnFavoriteCourseUseCaseImpl(
    private val favoriteApi: FavoriteApi
) : UnFavoriteCourseUseCase {

    override suspend fun execute(idCourse: Long) {
        http { favoriteApi.removeFavorite(idCourse) }
    }
}
