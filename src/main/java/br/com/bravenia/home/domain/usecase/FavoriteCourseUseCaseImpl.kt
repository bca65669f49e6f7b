/*
 * Adds the course to favorites by calling addFavorite inside the http wrapper. Unlike note edits,
 * no API access check runs first.
 */
package br.com.bravenia.home.domain.usecase

import br.com.bravenia.core.domain.usecase.http
import br.com.bravenia.io.data.api.FavoriteApi

internal class FavoriteCourseUseCaseImpl(
    private val favoriteApi: FavoriteApi,
) : FavoriteCourseUseCase {
    override suspend fun execute(idCourse: Long) {
        http {
            favoriteApi.addFavorite(idCourse)
        }
    }
}
