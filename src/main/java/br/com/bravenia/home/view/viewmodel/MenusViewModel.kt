/*
 * Publishes the home menus to the view as LiveData, rewriting each menu's banner list according to
 * the user's tier and the billing mode, and wraps single use-case calls so their results reach the
 * caller through callbacks. getMenus resolves premium status and billing once, then collects the
 * menu stream, and each emission clears loading and replaces the list behind menus. The other
 * methods each run one use case inside AppViewModel's async and hand the result to the given
 * callback. toogleModuleComplete flips a module between complete and incomplete using a 95%
 * progress threshold.
 */
package br.com.bravenia.home.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.domain.usecase.IsUserFreemiumUseCase
import br.com.bravenia.core.domain.usecase.IsUserPremiumUseCase
import br.com.bravenia.core.view.viewmodel.AppViewModel
import br.com.bravenia.core.view.viewmodel.Event
import br.com.bravenia.home.domain.usecase.CompleteModuleProgressUseCase
import br.com.bravenia.home.domain.usecase.GetAudioUseCase
import br.com.bravenia.home.domain.usecase.GetMenusUseCase
import br.com.bravenia.home.domain.usecase.GetModuleDbUseCase
import br.com.bravenia.home.domain.usecase.UncompleteModuleProgressUseCase
import br.com.bravenia.io.data.api.model.Billing
import br.com.bravenia.io.data.database.model.Audio
import br.com.bravenia.io.data.database.model.User
import br.com.bravenia.io.data.database.model.query.MenuWithDependencies
import br.com.bravenia.io.data.database.model.query.ModuleWithDependencies
import kotlinx.coroutines.Job

class MenusViewModel(
    private val getMenusUseCase: GetMenusUseCase,
    private val isUserPremiumUseCase: IsUserPremiumUseCase,
    private val isUserFreemiumUseCase: IsUserFreemiumUseCase,
    private val getJwtTokenUseCase: GetJwtTokenUseCase,
    private val getAudioUseCase: GetAudioUseCase,
    private val getUserLoggedUseCase: GetUserLoggedUseCase,
    private val completeModuleProgressUseCase: CompleteModuleProgressUseCase,
    private val uncompleteModuleProgressUseCase: UncompleteModuleProgressUseCase,
    private val getModuleDbUseCase: GetModuleDbUseCase,
    private val getBillingUseCase: GetBillingUseCase
) : AppViewModel() {

    /**
     * Written only by getMenus. Each emission replaces the whole list, and a null emission
     * publishes null.
     */
    private val _menus: MutableLiveData<List<MenuWithDependencies>> = MutableLiveData()
    val menus: LiveData<List<MenuWithDependencies>> get() = _menus

    fun getMenus():

            Job = async {

        // Premium status and billing mode are resolved once before collecting the menus
        val isPremium = isUserPremiumUseCase.execute()
        // A missing billing record or a null flag both count as false, so banners are then left
        // unfiltered by link.
        val usePlayBilling = getBillingUseCase.execute()?.use_play_billing == true

        // Runs for as long as the returned job is active, so every later menu emission is filtered
        // again with the premium and billing values captured above.
        getMenusUseCase.execute().collect { menuList ->
            _loading.value = Event(false)

            if (isPremium) {
                // Banners are sorted by order for every kind of user
                 _menus.value = menuList?.map { 
                    // Premium users drop banners flagged for free or freemium users. Only an
                    // explicit true excludes a banner, so a null flag keeps it.
                    val filteredByFreemium = it.banners.filter { b -> b.freeUser != true && b.freemiumUser != true }
                    val finalBanners = if (usePlayBilling) {
                        // Play Billing builds hide banners pointing to the external plans site
                        filteredByFreemium.filter { b -> !b.link.orEmpty().contains("store.vendor-site.example") }
                    } else {
                        filteredByFreemium
                    }
         
                    
                    // sortedBy is stable, so banners with equal order keep their incoming order.
                    // copy changes only the banners.
                    it.copy(banners = finalBanners.sortedBy { b -> b.order }) 
                }
            } else {

                // Unlike premium status, this is re-read on every emission, and only for
                // non-premium users.
                val isFreemium = isUserFreemiumUseCase.execute()
                if (isFreemium) {
                      // Freemium users keep every banner, subject only to the link filter under
                      // Play Billing.
                      _menus.value = menuList?.map { 
                        val finalBanners = if (usePlayBilling) {
                            it.banners.filter { b -> !b.link.orEmpty().contains("store.vendor-site.example") }
                        } else {
                            it.banners
                        }
             
                        
                        it.copy(banners = finalBanners.sortedBy { b -> b.order }) 
                    }
                } else {
                    _menus.value = menuList?.map { 
                        // Users who are neither premium nor freemium lose only the
                        // freemium-flagged banners. Banners marked for free users stay.
                        val filteredByFreemium = it.banners.filter { b -> b.freemiumUser != true }
                        val finalBanners = if (usePlayBilling) {
                            // Play Billing builds hide banners pointing to the external plans site
                            filteredByFreemium.filter { b -> !b.link.orEmpty().contains("store.vendor-site.example") }
                        } else {
                            filteredByFreemium
                        }
             
                        
                        it.copy(banners = finalBanners.sortedBy { b -> b.order }) 
                    }
                }
            }
        }
    }

    fun isUSerPremium(callback: (Boolean) -> Unit): Job = async {
        callback(
            isUserPremiumUseCase.execute()
        )
    }

    /**
     * source is passed straight to the use case and defaults to null.
     */
    fun getJwtToken(source: String? = null, callback: (String?) -> Unit): Job = async {
        callback(
            getJwtTokenUseCase.execute(source)
        )
    }

    fun getAudio(audioId: Long, callback: (Audio?) -> Unit): Job = async {
        callback(
            getAudioUseCase.execute(audioId)
        )
    }

    fun getUser(callback: (User) -> Unit) = async(false) {
        callback(
            getUserLoggedUseCase.execute()
        )
    }

    fun toogleModuleComplete(
        module: ModuleWithDependencies
    ) = async {
        // With duration 100, a progress of 95 or more counts as complete and is uncompleted, while
        // 94 is marked complete, so a nearly finished module toggles back.
        if (module.module.userProgress >= module.module.duration * 0.95) {
            uncompleteModuleProgressUseCase.execute(module.module.idModule, module.module.idCourseModule)
        } else {
            completeModuleProgressUseCase.execute(module.module.idModule, module.module.idCourseModule)
        }
    }

    fun isUserAccessGranted(callback: (Boolean) -> Unit) = async(false) {
        // Reads the premium field of the logged user directly instead of going through
        // IsUserPremiumUseCase.
        callback(getUserLoggedUseCase.execute().premium)
    }

    /**
     * The callback receives a non-null ModuleWithDependencies, as typed.
     */
    fun getModule(id: Long, callback: (ModuleWithDependencies) -> Unit) = async {
        callback(getModuleDbUseCase.execute(id))
    }

    fun getBilling(callback: (Billing?) -> Unit) = async(false) {
        callback(getBillingUseCase.execute())
    }


}
