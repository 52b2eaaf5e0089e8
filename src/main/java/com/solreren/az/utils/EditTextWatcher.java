/*
 * Gives all three TextWatcher callbacks empty bodies, so a subclass overrides only what it needs.
 */
package com.solreren.az.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty callbacks, so users override only onTextChanged.
 */
public abstract class EditTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * This body is empty too, so a subclass that skips overriding it gets no text updates.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
