package com.prirovio.securevpn.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prirovio.securevpn.R;

/**
 * Shows the terms and privacy policy after sign-up, then continues to the main screen.
 */
public class PolicyActivity extends BaseActivity implements View.OnClickListener {

    /** The screen the continue button leads to. */
    protected Class<?> next() {
        return MainActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panth_policy);
        findViewById(R.id.text_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, next()));
        finish();
    }
}
