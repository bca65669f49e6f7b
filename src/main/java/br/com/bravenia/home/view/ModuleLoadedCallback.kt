/*
 * This starts playback of a loaded module at the audio saved in PlayerConfig. It marks the module
 * as playing on the activity and adapter and clears any playlist, and it requests the course when
 * its id changes. For non-premium users with advertisement on, it maps the index and position
 * through the activity. It then starts PlayerMedia3Service, passes the parameters to the running
 * instance, or clears the saved config when the index is out of range.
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
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

class ModuleLoadedCallback(private val activity: HomeActivity, private val playerConfig: PlayerConfig, private val moduleId: Long) : Function1<ModuleWithDependencies, Unit> {
	override fun invoke(module: ModuleWithDependencies) {
		module.course?.course?.idCourse?.let {
			// courseIdCached is updated before the request, so reloading modules of the same
			// course makes no further getCourse call.
			if (activity.courseIdCached != it) {
				activity.courseIdCached = it
				activity.homeViewModel.getCourse(it, CourseLoadedNoOp)
			}
		}
		
		activity.modulePlaying = module
		activity.playlistPlaying = null
		activity.adapter.moduleWithDependencies = module
		activity.adapter.playlistWithDependencies = null
		
		val audios =
				module.audios.map { PlayableAudioMedia3(AudioPlayerMedia3(it.audio.idAudio, it.audio.title, it.audio.audioDuration, it.audio.audioFile, it.audio.order, it.audio.played, it.audio.idModuleAudio, it.audioFile?.filePath), module.module.title) }
		
		activity.adapter.audioPlayingIndex = audios.indexOfFirst { it.audio.idAudio == playerConfig.audioId }
		
		// This is -1 when the saved audio id is not in this module, which leads to clearConfig
		// below.
		var realIndex = audios.indexOfFirst { it.audio.idAudio == playerConfig.audioId }
		var realPosition = playerConfig.position
		var playingAudios = audios.size
		
		// When the start came from a notification, the saved position is dropped to 0. It is also
		// dropped when a broadcast start lands past mapped index 1.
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
			setCustomKey("MODULE_ID", moduleId)
			setCustomKey("AUDIO_INDEX", realIndex)
		}
		
		// For example, with 5 playable audios, realIndex 4 plays, while 5 or -1 clears the saved
		// config.
		if (playingAudios > realIndex && realIndex >= 0) {
			if (serviceInstance == null) {
				// The intent carries no extras, so the parameters reach the new service only
				// through this companion field, set before the start. Non-premium speed is fixed
				// at 1f.
				audiosStartParam = AudiosStartParam(
						moduleId,
						null,
						activity.audioFromBroadcast,
						if (userPremium) playerConfig.speed else 1f,
						playerConfig.repeatMode,
						realIndex,
						realPosition
				)
				val intent = Intent(activity, PlayerMedia3Service::class.java)
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					activity.startForegroundService(intent)
				} else {
					activity.startService(intent)
				}
			} else {
				serviceInstance?.playAudios(
						moduleId,
						null,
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
		
		// The source flags are cleared after every load, including the clearConfig path.
		activity.audioFromBroadcast = false
		activity.audioFromNotification = false
	}
}
