// Stand-in for SlideDateTimePicker's SlideDateTimeListener: told the Date the user picked.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {
    public abstract void onDateTimeSet(Date date);
}
