package ru.seltetia.android.pult.di

import tgf.core.featuretoggle.presentation.di.FeatureToggleScreenDependencies

/**
 * Основной компонент DI
 */
interface AppComponent :
    AdminScreenDependencies,
    FeatureToggleScreenDependencies
