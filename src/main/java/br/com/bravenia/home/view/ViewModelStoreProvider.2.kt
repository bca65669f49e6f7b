package br.com.bravenia.home.view

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStore {

    /**
     * Asks ownerProducer on every call instead of caching one store.
     */
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
