package com.teltetia.ui.activity.fragment.signUp;

import androidx.fragment.app.Fragment;

/** Sign-up step that asks for the email; later steps read it here. */
public class SignUpFragmentEmail extends Fragment {
    public static String email;
}
