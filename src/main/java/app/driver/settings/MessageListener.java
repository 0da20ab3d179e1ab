package app.driver.settings;

import java.util.List;

public interface MessageListener {
    /**
     * Callback taking a list of changes. This interface fixes no order or size.
     */
    void onMessagesChanged(List<InterviewReason> list);
}
