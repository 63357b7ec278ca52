// Stand-in for the Mobile Keys SDK's key store (the keys live in the lock maker's service).
package com.assaabloy.mobilekeys.api;

public final class MobileKeys {
}
