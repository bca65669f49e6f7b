/*
 * Relays a download switch's new checked state, together with the switch itself, to the fragment's
 * handler.
 */
package br.com.bravenia.home.view

import android.widget.Switch

internal class AdapterDownloadChanged(private val fragment: ModuleFragment) :
    (Boolean, Switch) -> Unit {
    override fun invoke(isCheck: Boolean, switch: Switch) {
        fragment.onDownloadChanged(isCheck, switch)
    }
}
