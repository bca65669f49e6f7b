package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.AudioWithDependencies

/**
 * The remarks button of the full player: with the "subtitle" permission the track's module is
 * loaded and its remarks open (SubtitleRemarkModuleCallback); without it the user's plan dialog
 * shows (SubtitleOpenUserCallback).
 */
class SubtitlePermissionCallback(
    private val audio: AudioWithDependencies?,
    private val activity: HomeActivity
) : (Boolean) -> Unit {
    override fun invoke(hasPermission: Boolean) {
        if (hasPermission) {
            audio?.let {
                activity.homeViewModel.getModuleDbFirst(it.audio.idModuleAudio, SubtitleRemarkModuleCallback(activity, it))
            }
        } else {
            activity.homeViewModel.getUser(SubtitleOpenUserCallback(activity))
        }
    }
}
