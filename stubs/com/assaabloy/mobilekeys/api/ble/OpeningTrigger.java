// Stand-in for the Mobile Keys SDK's opening trigger: what makes the phone open a door.
package com.assaabloy.mobilekeys.api.ble;

public interface OpeningTrigger {
}
