/*
 * Fetches the Menu list from the /v1/page path.
 */
package br.com.bravenia.io.data.api

import br.com.bravenia.io.data.api.model.Menu
import retrofit2.Response
import retrofit2.http.GET

interface MenuApi {
    @GET("/v1/page")
    suspend fun getMenus(): Response<List<Menu>>
}
