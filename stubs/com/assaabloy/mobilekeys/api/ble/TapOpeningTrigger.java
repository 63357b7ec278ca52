// Stand-in for the Mobile Keys SDK's tap trigger: a door opens when the phone is tapped near it.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

public final class TapOpeningTrigger implements OpeningTrigger {
    public TapOpeningTrigger(Context context) {
    }
}
