package com.prirovio.securevpn.activities;

/**
 * Shows the terms and privacy policy from the sign-up screen, then goes back to sign-up.
 */
public class PolicyBeforeActivity extends PolicyActivity {

    @Override
    protected Class<?> next() {
        return SignUpActivity.class;
    }
}
