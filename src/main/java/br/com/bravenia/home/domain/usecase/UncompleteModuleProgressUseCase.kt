/*
 * Contract for a suspending operation that takes a module id and a course id.
 */
package br.com.bravenia.home.domain.usecase

interface UncompleteModuleProgressUseCase {
    suspend fun execute(moduleId: Long, courseId: Long)
}
