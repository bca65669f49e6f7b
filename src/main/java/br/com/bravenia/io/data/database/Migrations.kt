package br.com.bravenia.io.data.database

import androidx.room.migration.Migration

/**
 * Every migration between AppDatabase versions, in order. The schema is still at version 1, so
 * there is none yet: append one here for each version bump.
 */
val ALL_MIGRATIONS: Array<Migration> = arrayOf()
