/* Part of the GCM scheduler stand-in (see GcmNetworkManager): a task to run every period seconds. */
package com.google.android.gms.gcm;

public class PeriodicTask {
    private final String tag;
    private final long period;

    private PeriodicTask(Builder builder) {
        tag = builder.tag;
        period = builder.period;
    }

    public String getTag() {
        return tag;
    }

    public long getPeriod() {
        return period;
    }

    /** The service, the flex and the device's conditions are not modelled: nothing runs by itself. */
    public static class Builder {
        private String tag;
        private long period;

        public Builder setService(Class<? extends GcmTaskService> service) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPeriod(long period) {
            this.period = period;
            return this;
        }

        public Builder setFlex(long flex) {
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            return this;
        }

        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
