package com.teltetia.ui.activity.fragment.signUp;

import androidx.fragment.app.Fragment;

import com.teltetia.data.model.Child;

/** Sign-up step that asks for the password; later steps read it, and the child found, here. */
public class SignUpFragmentPassword extends Fragment {
    public static String password;
    public static Child child;
}
