/*
 * Pairs a module id with its progress value.
 */
package br.com.bravenia.io.data.api.model

/**
 * A plain class rather than a data class, so equals compares references, not values.
 */
class ModuleProgress(val moduleId: Long, val progress: Long)
