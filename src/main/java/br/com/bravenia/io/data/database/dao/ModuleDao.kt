/*
 * Room access to modules and their download states. Required and optional modules are read through
 * separate queries on is_optional, so an id found by one query gives null from the other.
 * getModuleNoDependencies ignores the flag and loads no relations.
 */
package br.com.bravenia.io.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import br.com.bravenia.io.data.database.model.Module
import br.com.bravenia.io.data.database.model.ModuleState
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

@Dao
interface ModuleDao {

    @Transaction
    @Query("SELECT * FROM modules WHERE is_optional = 0 AND id = :id")
    suspend fun getModule(id: Long): ModuleWithDependencies?

    @Transaction
    @Query("SELECT * FROM modules WHERE is_optional = 1 AND id = :id")
    suspend fun getModuleOptional(id: Long): ModuleWithDependencies?

    @Query("SELECT * FROM modules WHERE id = :id")
    suspend fun getModuleNoDependencies(id: Long): Module?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persistModule(vararg modules: Module)

    @Delete
    suspend fun deleteModule(vararg modules: Module)

    /**
     * Removes every module of the course in one statement, whatever its is_optional value.
     */
    @Query("DELETE FROM modules WHERE course_id = :idCourse")
    suspend fun deleteModulesOfCourse(idCourse: Long)

    /**
     * The default true lists the downloaded modules; pass false to list the states not marked as
     * downloaded.
     */
    @Query("SELECT * FROM modules_states WHERE is_downloaded = :downloaded")
    suspend fun getModuleStates(downloaded: Boolean = true): List<ModuleState>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun persistModuleState(moduleState: ModuleState)
}
