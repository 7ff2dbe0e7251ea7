package com.galratro.ui3.util;

import android.graphics.Color;
import android.widget.Button;

public class ViewStateUtil {

    /** The selected tab's and the links' colour. */
    public static String themeColorGreen = "#50c5f0";
    /** An unselected tab's colour. */
    public static String themeColorGray = "#999999";

    public static void setButtonColor(Button button, String colour) {
        button.setTextColor(Color.parseColor(colour));
    }
}
