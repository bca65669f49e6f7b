/*
 * Registers the core use cases with Koin, so callers depend on each use case interface while the
 * container builds the matching implementation. Each definition fills its constructor by asking
 * the container for every parameter by type, and some also receive the Android Application object.
 * One ViewModel definition sits alongside and takes its only dependency from a use case declared
 * here. Declaration order inside the module does not matter, because Koin resolves dependencies
 * only when an instance is first requested.
 */
package br.com.bravenia.core.di

import br.com.bravenia.core.domain.usecase.CanAccessApiUseCase
import br.com.bravenia.core.domain.usecase.CanAccessApiUseCaseImpl
import br.com.bravenia.core.domain.usecase.DeleteUserUseCase
import br.com.bravenia.core.domain.usecase.DeleteUserUseCaseImpl
import br.com.bravenia.core.domain.usecase.DownloadImageUseCase
import br.com.bravenia.core.domain.usecase.DownloadImageUseCaseImpl
import br.com.bravenia.core.domain.usecase.GetBillingUseCase
import br.com.bravenia.core.domain.usecase.GetBillingUseCaseImpl
import br.com.bravenia.core.domain.usecase.GetInterestFieldsUseCase
import br.com.bravenia.core.domain.usecase.GetInterestFieldsUseCaseImpl
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCase
import br.com.bravenia.core.domain.usecase.GetJwtTokenUseCaseImpl
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCase
import br.com.bravenia.core.domain.usecase.GetUserLoggedUseCaseImpl
import br.com.bravenia.core.domain.usecase.IsBrazilDeviceUseCase
import br.com.bravenia.core.domain.usecase.IsBrazilDeviceUseCaseImpl
import br.com.bravenia.core.domain.usecase.IsUserFreemiumUseCase
import br.com.bravenia.core.domain.usecase.IsUserFreemiumUseCaseImpl
import br.com.bravenia.core.domain.usecase.IsUserLoggedUseCase
import br.com.bravenia.core.domain.usecase.IsUserLoggedUseCaseImpl
import br.com.bravenia.core.domain.usecase.IsUserPremiumUseCase
import br.com.bravenia.core.domain.usecase.IsUserPremiumUseCaseImpl
import br.com.bravenia.core.domain.usecase.LogoutUseCase
import br.com.bravenia.core.domain.usecase.LogoutUseCaseImpl
import br.com.bravenia.core.domain.usecase.MarkAudioPlayedAnalyticsUseCase
import br.com.bravenia.core.domain.usecase.MarkAudioPlayedAnalyticsUseCaseImpl
import br.com.bravenia.core.domain.usecase.NotificationImageUseCase
import br.com.bravenia.core.domain.usecase.NotificationImageUseCaseImpl
import br.com.bravenia.core.domain.usecase.ResetPasswordUseCase
import br.com.bravenia.core.domain.usecase.ResetPasswordUseCaseImpl
import br.com.bravenia.core.domain.usecase.SaveNotificationTokenUseCase
import br.com.bravenia.core.domain.usecase.SaveNotificationTokenUseCaseImpl
import br.com.bravenia.core.domain.usecase.SendGoogleReceiptUseCase
import br.com.bravenia.core.domain.usecase.SendGoogleReceiptUseCaseImpl
import br.com.bravenia.core.domain.usecase.SendNotificationTokenUseCase
import br.com.bravenia.core.domain.usecase.SendNotificationTokenUseCaseImpl
import br.com.bravenia.core.domain.usecase.StartAnalyticsUseCase
import br.com.bravenia.core.domain.usecase.StartAnalyticsUseCaseImpl
import br.com.bravenia.core.domain.usecase.UpdateNotificationFlowUseCase
import br.com.bravenia.core.domain.usecase.UpdateNotificationFlowUseCaseImpl
import br.com.bravenia.core.domain.usecase.UpdateUserAnalyticsUseCase
import br.com.bravenia.core.domain.usecase.UpdateUserAnalyticsUseCaseImpl
import br.com.bravenia.core.domain.usecase.UpdateUserHoursUseCase
import br.com.bravenia.core.domain.usecase.UpdateUserHoursUseCaseImpl
import br.com.bravenia.core.domain.usecase.UserHasPermissionUseCase
import br.com.bravenia.core.domain.usecase.UserHasPermissionUseCaseImpl
import br.com.bravenia.core.view.viewmodel.ResetPasswordViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Every single here is registered under its interface type only, so a request for the Impl class
 * itself would not find it; each Impl is created once per Koin container, on first request, and
 * reused afterwards.
 */
val coreUseCases = module {
    // Each get() is matched to the type of the constructor parameter in its position; if no loaded
    // module declares that type, the lookup throws when this use case is first resolved, not when
    // the module loads.
    single<IsUserLoggedUseCase> { IsUserLoggedUseCaseImpl(get()) }
    single<ResetPasswordUseCase> { ResetPasswordUseCaseImpl(get(), get()) }
    single<GetUserLoggedUseCase> { GetUserLoggedUseCaseImpl(get()) }
    single<LogoutUseCase> { LogoutUseCaseImpl(get(), get(), get()) }
    single<IsUserPremiumUseCase> { IsUserPremiumUseCaseImpl(get()) }
    single<IsUserFreemiumUseCase> { IsUserFreemiumUseCaseImpl(get()) }
    single<GetJwtTokenUseCase> { GetJwtTokenUseCaseImpl(get(), get()) }
    // androidApplication() returns the Application handed to Koin at startup and throws if Koin
    // was started without an Android context, so these definitions need that setup before they are
    // first used.
    single<DownloadImageUseCase> { DownloadImageUseCaseImpl(get(), androidApplication(), get()) }
    single<StartAnalyticsUseCase> { StartAnalyticsUseCaseImpl(androidApplication()) }
    single<UpdateUserAnalyticsUseCase> { UpdateUserAnalyticsUseCaseImpl(get(), get(), androidApplication()) }
    single<MarkAudioPlayedAnalyticsUseCase> { MarkAudioPlayedAnalyticsUseCaseImpl(androidApplication(), get()) }
    single<SaveNotificationTokenUseCase> { SaveNotificationTokenUseCaseImpl(get()) }
    single<SendNotificationTokenUseCase> { SendNotificationTokenUseCaseImpl(get(), get()) }
    single<NotificationImageUseCase> { NotificationImageUseCaseImpl(get(), get()) }
    single<DeleteUserUseCase> { DeleteUserUseCaseImpl(get(), get(), get()) }
    single<UserHasPermissionUseCase> { UserHasPermissionUseCaseImpl(get()) }
    single<CanAccessApiUseCase> { CanAccessApiUseCaseImpl(get()) }
    single<GetInterestFieldsUseCase> { GetInterestFieldsUseCaseImpl(get(), get()) }
    // The five get() calls resolve five dependencies by parameter type; if two parameters share a
    // type, both come from the same definition.
    single<GetBillingUseCase> {
        GetBillingUseCaseImpl(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    single<SendGoogleReceiptUseCase> { SendGoogleReceiptUseCaseImpl(get(), get(), get()) }
    single<UpdateUserHoursUseCase> { UpdateUserHoursUseCaseImpl(get(), get()) }
    single<UpdateNotificationFlowUseCase> { UpdateNotificationFlowUseCaseImpl(get(), get()) }
    single<IsBrazilDeviceUseCase> { IsBrazilDeviceUseCaseImpl(get(), get()) }

    // Unlike the singles, viewModel registers a factory whose instances are held in the requesting
    // screen's Android ViewModel store, so each owner gets its own ResetPasswordViewModel, and it
    // survives configuration changes.
    viewModel<ResetPasswordViewModel> {
        ResetPasswordViewModel(
            resetPasswordUseCase = get()
        )
    }
}
