package br.com.bravenia.home.view

/**
 * The colour popup's choice (colour id, selection start and end, selected text) becomes a note.
 */
class SubtitleMenuAction(private val activity: HomeActivity) : (Long, Int, Int, String) -> Unit {
    override fun invoke(colorId: Long, rangeFrom: Int, rangeTo: Int, text: String) {
        activity.createNote(colorId, rangeFrom, rangeTo, text)
    }
}
