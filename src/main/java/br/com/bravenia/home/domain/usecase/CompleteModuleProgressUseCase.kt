/*
 * Contract whose execute takes a module id and a course id and returns nothing.
 */
package br.com.bravenia.home.domain.usecase

interface CompleteModuleProgressUseCase {
    suspend fun execute(moduleId: Long, courseId: Long)
}
