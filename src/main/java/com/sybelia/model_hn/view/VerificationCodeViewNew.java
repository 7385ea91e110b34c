/*
 * Limits input to digits and at most LENGTH characters, then watches each edit. Every change goes
 * to onTextChange, and reaching exactly LENGTH also calls onComplete with the same text. With no
 * listener set, edits go unreported.
 */
package com.sybelia.model_hn.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry of a 6-digit SMS code: reports every change, and the code once all digits are in.
 */
public class VerificationCodeViewNew extends AppCompatEditText {
    public static final int LENGTH = 6;

    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }

    private OnCodeFinishListener listener;

    public VerificationCodeViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters set by layout attributes, such as maxLength, so LENGTH
        // is the only cap.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                listener.onTextChange(VerificationCodeViewNew.this, s.toString());
                // This fires on each edit that ends with six characters, not only the first one,
                // so a listener can see the same code twice.
                if (s.length() == LENGTH) listener.onComplete(VerificationCodeViewNew.this, s.toString());
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }
}
