package com.prirovio.securevpn.activities;

import com.prirovio.securevpn.R;

/**
 * A screen of text for connected users; its button closes it.
 */
public class WhatsNextFragment extends PolicyFragment {

    @Override
    protected int layout() {
        return R.layout.panth_whats_next;
    }
}
