/*
 * Retrofit endpoint loading one Course, with the id substituted into the path segment.
 */
package br.com.bravenia.io.data.api

import br.com.bravenia.io.data.api.model.Course
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface CourseApi {
    @GET("/v1/course/{id}")
    suspend fun getCourse(@Path("id") id: Long): Response<Course>
}
