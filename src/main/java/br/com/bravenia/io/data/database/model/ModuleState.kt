/*
 * Room table row recording, per module id, whether that module is downloaded; also
 * kotlinx-serializable.
 */
package br.com.bravenia.io.data.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * idModule is the primary key, so each module has one row; download defaults to false.
 */
@Serializable
@Entity(tableName = "modules_states")
data class ModuleState(
    @PrimaryKey
    val idModule: Long,
    @ColumnInfo(name = "is_downloaded")
    val download: Boolean = false
)
