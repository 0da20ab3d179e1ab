/*
 * Carries one string to a view method chosen by an integer type: a selected class name, filter
 * text, or an error or status message on one of several views. The constructor maps the type to a
 * tag and strategy. apply casts the view to the interface that type expects and passes the text to
 * it.
 */
package app.view.orders;

import app.driver.registration.RegistrationDriverView;
import app.view.interview.InterviewView;
import app.view.interview.PassInterviewView;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class StringViewCommand extends ViewCommand {
    /**
     * 0 is LayerCoefficientsView, 1 DriversMapView, 2 MinimalkasView, 3 InterviewView, 4–5
     * PassInterviewView, and 6 or any other value RegistrationDriverView.
     */
    public final int type;
    public final String text;

    @Override
    public void apply(MvpView mvpView) {
        switch(this.type) {
            case 0:
                LayerCoefficientsView layerCoefficientsView = (LayerCoefficientsView)mvpView;
                layerCoefficientsView.setSelectedClassName(this.text);
                return;
            case 1:
                DriversMapView driversMapView = (DriversMapView)mvpView;
                driversMapView.showFilterText(this.text);
                return;
            case 2:
                MinimalkasView minimalkasView = (MinimalkasView)mvpView;
                minimalkasView.showErrorMessage(this.text);
                return;
            case 3:
                InterviewView interviewView = (InterviewView)mvpView;
                interviewView.showMessage(this.text);
                return;
            case 4:
                PassInterviewView passInterviewView = (PassInterviewView)mvpView;
                passInterviewView.showError(this.text);
                return;
            case 5:
                passInterviewView = (PassInterviewView)mvpView;
                passInterviewView.showSendingMessage(this.text);
                return;
            case 6:
            // Type 6 and every value not matched above, including negatives, call
            // RegistrationDriverView.showErrorMessage.
            default:
                RegistrationDriverView registrationDriverView = (RegistrationDriverView)mvpView;
                registrationDriverView.showErrorMessage(this.text);
        }
    }

    /**
     * Types 2, 3, 4 and 6 share show_error, while 5 uses showError and 1 uses showToast. Type 0
     * and any unlisted value fall to set_selected_class_name.
     */
    private static String tagFor(int type) {
        switch(type) {
            case 1:
                return "showToast";
            case 2:
                return "show_error";
            case 3:
                return "show_error";
            case 4:
                return "show_error";
            case 5:
                return "showError";
            case 6:
                return "show_error";
            default:
                return "set_selected_class_name";
        }
    }

    /**
     * Only the selected class name (type 0) is stored and replayed to views that attach later.
     * The others use SkipStrategy and reach only the views attached at that moment.
     */
    private static Class strategyFor(int type) {
        switch(type) {
            case 0:
                return AddToEndSingleStrategy.class;
            case 4:
                return SkipStrategy.class;
            default:
                return SkipStrategy.class;
        }
    }

    /**
     * Arguments come as text then type, the reverse of ListDataViewCommand. The static helpers run
     * inside super, before type and text are stored.
     */
    public StringViewCommand(String text, int type) {
        super(tagFor(type), strategyFor(type));
        this.type = type;
        this.text = text;
    }
}
