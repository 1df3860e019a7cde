package com.teltetia.util;

import android.widget.TextView;

/** What the sign-up steps ask of the activity that hosts them. */
public interface SignUpInterface {
    void AnimateHeader(TextView header);

    void HandleErreur(String message);
}
