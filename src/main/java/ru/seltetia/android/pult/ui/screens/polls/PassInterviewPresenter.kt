package ru.seltetia.android.pult.ui.screens.polls

import app.di.AppComponentHolder
import app.interview.model.Question
import app.orders4.InterviewRepository
import app.util4.ErrorMessageMapper
import app.view.interview.PassInterviewView
import kotlinx.coroutines.Job
import moxy.InjectViewState
import moxy.MvpPresenter

/**
 * One poll question: its answer (free text for question index 0, chosen options otherwise) is
 * sent to the server when the driver submits it.
 */
@InjectViewState
class PassInterviewPresenter : MvpPresenter<PassInterviewView>() {

    val repository: InterviewRepository =
        AppComponentHolder.get().mapProvider.get() as InterviewRepository

    val apiErrorUtils: ErrorMessageMapper = AppComponentHolder.get().createRouteClient()

    /** The question being answered; set by the screen from its start intent. */
    @set:JvmName("setQuestionValue")
    var question: Question? = null

    /** The running send of the answer. */
    var loadJob: Job? = null

    /** Shows the question: the text field for a free answer, the options otherwise. */
    fun setQuestion(value: Question) {
        question = value
        if (value.index == 0) {
            viewState.showTextAnswer()
        } else {
            viewState.showAnswers(value.answers)
        }
    }
}
