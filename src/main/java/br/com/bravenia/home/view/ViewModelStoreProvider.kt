/*
 * Returns the ViewModelStore of whatever owner ownerProducer yields, and calls the producer anew
 * each time.
 */
package br.com.bravenia.home.view

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
   private val ownerProducer:  () -> ViewModelStoreOwner
): Function0<ViewModelStore> {

   override fun invoke(): ViewModelStore {
      return ownerProducer().viewModelStore
   }
}
