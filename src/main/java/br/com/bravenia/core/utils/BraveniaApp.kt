/*
 * Contract for querying subscriptions, starting a subscription purchase from an Activity and
 * registering nullable callbacks.
 */
package br.com.bravenia.core.utils

import android.app.Activity

interface BraveniaApp {
    fun querySubs()
    fun setNoProductsAvaiableListener(listener: (() -> Unit)?)
    fun playSubscription(activity: Activity)
    fun setPurchaseListener(listener: (() -> Unit)?)
}
