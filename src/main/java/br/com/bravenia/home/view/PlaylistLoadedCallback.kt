/*
 * This starts playback of a loaded playlist, mirroring the module path but passing the playlist id
 * in the second parameter slot. It marks the playlist as playing on the activity and adapter and
 * clears the module. It builds playable audios titled with the playlist name and finds the saved
 * audio by id. For non-premium users with advertisement on, it remaps the index and position. Then
 * it starts PlayerMedia3Service or hands the parameters to the running instance.
 */
package br.com.bravenia.home.view

import android.content.Intent
import android.os.Build
import br.com.bravenia.home.service.AudioPlayerMedia3
import br.com.bravenia.home.service.AudiosStartParam
import br.com.bravenia.home.service.PlayableAudioMedia3
import br.com.bravenia.home.service.PlayerMedia3Service
import br.com.bravenia.home.service.PlayerMedia3Service.Companion.audiosStartParam
import br.com.bravenia.home.service.PlayerMedia3Service.Companion.featureAdvertisement
import br.com.bravenia.home.service.PlayerMedia3Service.Companion.serviceInstance
import br.com.bravenia.home.service.PlayerMedia3Service.Companion.userPremium
import br.com.bravenia.io.data.database.model.PlayerConfig
import br.com.bravenia.io.data.database.model.query.PlaylistWithDependencies
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

class PlaylistLoadedCallback(private val activity: HomeActivity, private val playerConfig: PlayerConfig, private val playlistId: Long) : Function1<PlaylistWithDependencies?, Unit> {
	override fun invoke(playlist: PlaylistWithDependencies?) {
		if (playlist != null) {
			activity.playlistPlaying = playlist
			activity.modulePlaying = null
			activity.adapter.playlistWithDependencies = playlist
			activity.adapter.moduleWithDependencies = null
			
			val audios =
					playlist.audios.map { PlayableAudioMedia3(AudioPlayerMedia3(it.audio.idAudio, it.audio.title, it.audio.audioDuration, it.audio.audioFile, it.audio.order, it.audio.played, it.audio.idModuleAudio, it.audioFile?.filePath), playlist.playlist.title) }
			
			activity.adapter.audioPlayingIndex = audios.indexOfFirst { it.audio.idAudio == playerConfig.audioId }
			
			// This is -1 if the saved audio id is absent from the playlist, and that sends control
			// to clearConfig.
			var realIndex = audios.indexOfFirst { it.audio.idAudio == playerConfig.audioId }
			var realPosition = playerConfig.position
			var playingAudios = audios.size
			
			// For example, a broadcast start that maps to index 3, not from a notification, begins
			// at position 0. An index of 1 keeps the saved position.
			if (!userPremium && featureAdvertisement) {
				playingAudios = activity.getRealAudiosSize(audios.size)
				realIndex = activity.getRealAudioInverseIndex(realIndex)
				
				if (realIndex > 1 && activity.audioFromBroadcast && !activity.audioFromNotification) {
					realPosition = 0
				}
				
				if (activity.audioFromNotification) {
					realPosition = 0
				}
			}
			
			Firebase.crashlytics.apply {
				setCustomKey("PLAYLIST_ID", playlistId)
				setCustomKey("AUDIO_INDEX", realIndex)
			}
			
			// With 4 playable audios, index 3 plays, while 4 clears the config.
			if (playingAudios > realIndex && realIndex >= 0) {
				if (serviceInstance == null) {
					// Module id is null here. The new service gets these values only through this
					// companion field, since the intent has no extras. Non-premium speed is fixed
					// at 1f.
					audiosStartParam = AudiosStartParam(
							null,
							playlistId,
							activity.audioFromBroadcast,
							if (userPremium) playerConfig.speed else 1f,
							playerConfig.repeatMode,
							realIndex,
							realPosition
					)
					val intent = Intent(activity, PlayerMedia3Service::class.java)
					// From Android O, startForegroundService is the call for a service meant to
					// run in the foreground.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						activity.startForegroundService(intent)
					} else {
						activity.startService(intent)
					}
				} else {
					serviceInstance?.playAudios(
							null,
							playlistId,
							activity.audioFromBroadcast,
							if (userPremium) playerConfig.speed else 1f,
							playerConfig.repeatMode,
							realIndex,
							realPosition
					)
				}
			} else {
				activity.homeViewModel.clearConfig()
			}
			
			// The flags reset only on the non-null path, so a null playlist leaves them set.
			activity.audioFromBroadcast = false
			activity.audioFromNotification = false
		} else {
			activity.homeViewModel.clearConfig()
		}
	}
}
