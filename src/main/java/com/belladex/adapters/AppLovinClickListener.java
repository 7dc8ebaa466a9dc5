/*
 * Relays AppLovin click callbacks to the adapter's notifyClicked; the clicked ad itself is
 * ignored.
 */
package com.belladex.adapters;

import com.applovin.c.a_2;
import com.applovin.c.b;

final class AppLovinClickListener implements b {

    AppLovinClickListener(AppLovinAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void adClicked(a_2 ad) {
        adapter.notifyClicked();
    }

    private AppLovinAdapter adapter;

}
