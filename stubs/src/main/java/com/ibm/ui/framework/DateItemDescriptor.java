// Stand-in for the console host: a table cell holding a date.
package com.ibm.ui.framework;

import java.text.DateFormat;
import java.util.Calendar;

public class DateItemDescriptor extends ItemDescriptor {
    public DateItemDescriptor(String name, Calendar date) {
        super(name, date == null ? "" : DateFormat.getDateTimeInstance().format(date.getTime()));
        setUserObject(date);
    }
}
