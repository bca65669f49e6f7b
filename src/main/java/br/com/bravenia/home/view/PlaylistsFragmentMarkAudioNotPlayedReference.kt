/*
 * A bound reference to PlaylistsFragment.onMarkAudioNotPlayed, typed as Function1 over Audio. The
 * descriptor string records its single Audio parameter and void return.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.Audio

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PlaylistsFragmentMarkAudioNotPlayedReference(receiver: Any) : FunctionReferenceImpl(1, receiver, PlaylistsFragment::class.java, "onMarkAudioNotPlayed", "onMarkAudioNotPlayed(Lbr/com/bravenia/io/data/database/model/Audio;)V", 0), Function1<Audio,Unit> {
    override fun invoke(p1: Audio) {
        (receiver as PlaylistsFragment).onMarkAudioNotPlayed(p1)
    }
}
