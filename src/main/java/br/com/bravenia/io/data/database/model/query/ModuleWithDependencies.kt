package br.com.bravenia.io.data.database.model.query

import br.com.bravenia.io.data.database.model.Module
import br.com.bravenia.io.data.database.model.ModuleState
import kotlinx.serialization.Serializable

/**
 * Nested types must be serializable too; course and moduleState may be null.
 */
@Serializable
data class ModuleWithDependencies(
    val module: Module,
    val audios: List<AudioWithDependencies>,
    val course: CourseWithAuthor?,
    val moduleState: ModuleState?
)
