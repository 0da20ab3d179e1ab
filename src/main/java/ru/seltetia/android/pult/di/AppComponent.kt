/*
 * Declares the DI component that the screens are built from: it serves as the admin and feature
 * toggle screen dependencies and adds factories for several services.
 */
package ru.seltetia.android.pult.di

import app.bankcard.BankCardHoldInteractor
import app.coroutines5.MessagingProcessor
import app.orders4.FuelCardsRepository
import app.util4.ErrorMessageMapper
import tgf.core.featuretoggle.presentation.di.FeatureToggleScreenDependencies
import upload.DriverImageRepository

/**
 * Основной компонент DI
 */
interface AppComponent :
    AdminScreenDependencies,
    FeatureToggleScreenDependencies {

    /** Builds a new MessagingProcessor on each call. */
    fun createLocationService(): MessagingProcessor

    fun createTcpService(): FuelCardsRepository

    fun createSessionManager(): DriverImageRepository

    fun createUploader(): BankCardHoldInteractor

    /**
     * The balance, transfer, booking and partner presenters each take their error message mapper
     * from this factory.
     */
    fun createRouteClient(): ErrorMessageMapper
}
