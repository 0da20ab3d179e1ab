/*
 * Abstract base that keeps the Calendar given at construction in a final public field.
 */
package app.data.error;

import java.util.Calendar;

public abstract class DateBase {

    public final Calendar date;

    public DateBase(Calendar date) {
        this.date = date;
    }
}
