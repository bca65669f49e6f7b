/*
 * Registers broadcast receivers with either not-exported or exported visibility on API 33 and
 * later, and with the plain overload on older versions. A null context makes every call a no-op,
 * and the receiver and filter are passed through as given.
 */
package br.com.bravenia.core.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

object RegisterBroadcastUtils {
    fun registerReceiver(
        context: Context?,
        broadcastReceiver: BroadcastReceiver?,
        intentFilter: IntentFilter?
    ) {
        // Only API 33 and later offers the overload that takes a visibility flag, so older
        // versions fall back to the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            context?.registerReceiver(
                broadcastReceiver,
                intentFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            context?.registerReceiver(
                broadcastReceiver,
                intentFilter
            )
        }
    }

    fun registerReceiverExported(
        context: Context?,
        broadcastReceiver: BroadcastReceiver?,
        intentFilter: IntentFilter?
    ) {
        // Same split as above, but newer versions mark the receiver as exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context?.registerReceiver(
                broadcastReceiver,
                intentFilter,
                Context.RECEIVER_EXPORTED
            )
        } else {
            context?.registerReceiver(
                broadcastReceiver,
                intentFilter
            )
        }
    }
}
