package br.com.bravenia.io.data.database

import androidx.room.TypeConverter
import java.util.Date

/**
 * Room type converters: dates are stored as epoch milliseconds, lists of ids as comma-separated
 * text. Null maps to null both ways.
 */
class Converters {

    @TypeConverter
    fun toDate(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun fromDate(date: Date?): Long? = date?.time

    /**
     * An empty list is stored as "" and read back as an empty list, not null.
     */
    @TypeConverter
    fun toLongList(value: String?): List<Long>? =
        value?.split(',')?.filter { it.isNotBlank() }?.map { it.trim().toLong() }

    @TypeConverter
    fun fromLongList(list: List<Long>?): String? = list?.joinToString(",")
}
