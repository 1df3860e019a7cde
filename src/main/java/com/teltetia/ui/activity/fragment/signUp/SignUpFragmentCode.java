package com.teltetia.ui.activity.fragment.signUp;

import androidx.fragment.app.Fragment;

/** Sign-up step that asks for the code; later steps read it here. */
public class SignUpFragmentCode extends Fragment {
    public static String code;
}
