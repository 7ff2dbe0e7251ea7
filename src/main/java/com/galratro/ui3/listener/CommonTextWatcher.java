package com.galratro.ui3.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Marks the given view (an input's underline, or the input itself) selected while the input
 * holds text.
 */
public class CommonTextWatcher implements TextWatcher {

    private final View view;

    public CommonTextWatcher(View view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (view != null) {
            view.setSelected(s.length() != 0);
        }
    }
}
