/*
 * Relays AppLovin display callbacks to the adapter: a displayed ad is reported as shown and a
 * hidden one as closed. The ad argument is unused.
 */
package com.belladex.adapters;

import com.applovin.c.a_2;
import com.applovin.c.c;

final class AppLovinDisplayListener implements c {

    AppLovinDisplayListener(AppLovinAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void adDisplayed(a_2 ad) {
        adapter.notifyShown();
    }

    @Override
    public final void adHidden(a_2 ad) {
        adapter.notifyClosed();
    }

    private AppLovinAdapter adapter;

}
