// Stand-in for the Mobile Keys SDK's application settings (application id and description, which
// only the lock maker's key service reads).
package com.assaabloy.mobilekeys.api;

public final class ApiConfiguration {
    public static class Builder {
        public Builder setApplicationId(String applicationId) {
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            return this;
        }

        public ApiConfiguration build() {
            return new ApiConfiguration();
        }
    }
}
