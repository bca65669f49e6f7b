/*
 * Adapts PlaylistsFragment.onAudioClicked into a Function1 over Audio. Each invoke casts the bound
 * receiver and passes the audio through unchanged.
 */
package br.com.bravenia.home.view

import br.com.bravenia.io.data.database.model.Audio

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PlaylistsFragmentAudioClickedReference(receiver: Any) : FunctionReferenceImpl(1, receiver, PlaylistsFragment::class.java, "onAudioClicked", "onAudioClicked(Lbr/com/bravenia/io/data/database/model/Audio;)V", 0), Function1<Audio,Unit> {
    override fun invoke(p1: Audio) {
        (receiver as PlaylistsFragment).onAudioClicked(p1)
    }
}
