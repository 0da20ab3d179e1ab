/*
 * Loads motivation data. The work repository is fetched once at construction and also exposed as
 * workRepository. The first view attach launches MotivationLoadCoroutine.loadMotivation with false
 * in the presenter scope, passing this presenter so the loader can reach the repository and the
 * view.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.di.AppComponentHolder

import kotlinx.coroutines.launch

import app.coroutines3.MotivationLoadCoroutine

import app.mvp.view.MotivationView

import app.orders4.WorkRepository

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

@InjectViewState
class GFMotivationPresenter : MvpPresenter<MotivationView>() {
    val repository: WorkRepository =
        AppComponentHolder.getAppComponent().workRepositoryProvider.get()

    /** The repository under the name the motivation loader reads it by. */
    val workRepository: WorkRepository get() = repository

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch { MotivationLoadCoroutine.loadMotivation(this@GFMotivationPresenter, false) }
    }
}
