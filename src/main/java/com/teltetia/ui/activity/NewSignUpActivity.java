/*
 * Shows the sign-up layout and, on first creation only, places SignUpFragmentProfil in R.id.frame
 * under the tag "FOUR". Through SignUpInterface it gives the steps two callbacks: one fades a
 * header in over half a second, the other shows an error as a long toast.
 */
package com.teltetia.ui.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetia.R;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentProfil;
import com.teltetia.util.SignUpInterface;

/**
 * Hosts the sign-up steps in R.id.frame.
 */
public class NewSignUpActivity extends BaseActivity implements SignUpInterface {
    /** True while a signed-in user adds a child. */
    public static boolean Adding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sign_up);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, new SignUpFragmentProfil(), "FOUR").commit();
    }

    @Override
    public void AnimateHeader(TextView header) {
        header.setAlpha(0f);
        // Fades from fully transparent to opaque over 500 ms.
        header.animate().alpha(1f).setDuration(500);
    }

    @Override
    public void HandleErreur(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
