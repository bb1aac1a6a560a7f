package com.zalvono.dschat.widget;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * A time picker in the app's light or dark look, chosen by the caller (DarkModeUtil) since the
 * dialog theme does not follow the app's own night mode setting by itself.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                                  boolean is24HourView, boolean useDarkMode) {
        // The theme is picked here from the flag, not taken from the context.
        super(context, useDarkMode
                        ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                        : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert,
                listener, hourOfDay, minute, is24HourView);
    }
}
