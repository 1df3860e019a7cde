package com.teltetia.ui.activity.fragment.signUp;

import androidx.fragment.app.Fragment;

/** The sign-up step after the profile. */
public class SignUpFragmentRelatives extends Fragment {
}
