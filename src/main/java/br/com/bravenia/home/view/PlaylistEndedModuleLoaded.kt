package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies

internal class PlaylistEndedModuleLoaded(private val activity: HomeActivity) : (ModuleWithDependencies) -> Unit {

    override fun invoke(it: ModuleWithDependencies) {
        // The flag is set before play is requested.
        activity.audioFromBroadcast = true
        // Playback starts at the module's first audio; a module without audios starts nothing.
        val audio = it.audios.firstOrNull() ?: return
        activity.homeViewModel.play(it.module.idModule, null, audio.audio.idAudio)
    }

}
