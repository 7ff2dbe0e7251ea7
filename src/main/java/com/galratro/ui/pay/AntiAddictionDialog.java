package com.galratro.ui.pay;

import android.content.Context;

public class AntiAddictionDialog {

    public void showDialog(Context context) {
    }
}
