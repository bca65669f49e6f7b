/*
 * Room query result that loads a Module row with its audios (matched on module_id), its course
 * with author (course_id to id) and its state row (idModule), so callers must fetch it inside a
 * Room query or transaction.
 */
package br.com.bravenia.io.data.database.model.query

import androidx.room.Embedded
import androidx.room.Relation
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.Course
import br.com.bravenia.io.data.database.model.Module
import br.com.bravenia.io.data.database.model.ModuleState
import kotlinx.serialization.Serializable

/**
 * Marked for kotlinx.serialization, so every nested type must be serializable too; audios comes
 * back empty when no audio matches, while course and moduleState become null.
 */
@Serializable
data class ModuleWithDependencies(
    @Embedded
    val module: Module,
    @Relation(entity = Audio::class, parentColumn = "id", entityColumn = "module_id")
    val audios: List<AudioWithDependencies>,
    @Relation(entity = Course::class, parentColumn = "course_id", entityColumn = "id")
    val course: CourseWithAuthor?,
    @Relation(parentColumn = "id", entityColumn = "idModule")
    val moduleState: ModuleState?
)
