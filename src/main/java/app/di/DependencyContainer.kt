package app.di

import androidx.lifecycle.MutableLiveData
import app.presenter.StateViewModel

/**
 * Builds, on first use, the live data that holds the screen state of [owner], a
 * [StateViewModel]; it starts with the model's initial state. [kind] tells which of the model's
 * lazily built holders is asked for; the state holder is the only one.
 */
class DependencyContainer(private val owner: Any, private val kind: Int) : () -> MutableLiveData<Any> {
    override fun invoke(): MutableLiveData<Any> =
        MutableLiveData((owner as StateViewModel<*>).createInitialState())
}
