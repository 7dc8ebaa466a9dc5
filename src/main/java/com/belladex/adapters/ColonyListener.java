/*
 * Receives AdColony callbacks for ColonyAdapter. A finished attempt reports closed and a start
 * reports shown. Availability changes update the adapter's flag, and rewards are ignored.
 */
package com.belladex.adapters;

import com.jirbo.adcolony.g;
import com.jirbo.adcolony.h;
import com.jirbo.adcolony.i;
import com.jirbo.adcolony.q;
import com.jirbo.adcolony.r;

final class ColonyListener implements h, i, q {

    private ColonyAdapter adapter;

    ColonyListener(ColonyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdColonyAdAttemptFinished(g ad) {
        adapter.notifyClosed();
    }

    @Override
    public final void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
        // On loss, notifyFailed runs before the flag is cleared, so handlers called at that moment
        // still see isAdReady as true.
        if (available) {
            adapter.available = true;
            adapter.notifyLoaded();
        } else {
            adapter.notifyFailed();
            adapter.available = false;
        }
    }

    @Override
    public final void onAdColonyAdStarted(g ad) {
        adapter.notifyShown();
    }

    @Override
    public final void onAdColonyV4VCReward(r reward) {
    }
}
