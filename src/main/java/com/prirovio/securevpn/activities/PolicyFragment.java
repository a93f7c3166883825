/*
 * Inflates the layout that layout() names and wires its done button to pop the back stack,
 * returning to the screen underneath; WhatsNextFragment overrides only layout().
 */
package com.prirovio.securevpn.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prirovio.securevpn.R;

/**
 * Shows the terms and privacy policy over the upgrade screen; its button closes it.
 */
public class PolicyFragment extends Fragment implements View.OnClickListener {

    /**
     * Any layout returned here must contain R.id.text_done, or onCreateView fails on the null
     * view.
     */
    protected int layout() {
        return R.layout.panth_policy;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout(), container, false);
        view.findViewById(R.id.text_done).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Pops the top back-stack entry, so this closes the fragment only when it was the last
        // transaction added with addToBackStack.
        getFragmentManager().popBackStack();
    }
}
