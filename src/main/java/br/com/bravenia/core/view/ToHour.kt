package br.com.bravenia.core.view

/**
 * Formats a time given in milliseconds (as text) for the audio rows and the player: "mm:ss" below one
 * hour (307000 gives "05:07"), "h:mm:ss" from one hour on (3723000 gives "1:02:03"). Negative values count as 0.
 */
fun toHour(millis: String): String {
    val totalSeconds = maxOf(0L, (millis.toLongOrNull() ?: 0L) / 1000)
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) {
        String.format("%d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format("%02d:%02d", minutes, seconds)
    }
}
