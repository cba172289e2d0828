// Stand-in for fused location (com.google.android.gms.location.LocationRequest): how precise and
// how soon a location is wanted.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_LOW_POWER = 104;

    /**
     * Play services defaults to balanced accuracy.
     */
    private int priority = PRIORITY_LOW_POWER;
    private long maxWaitTime;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getMaxWaitTime() {
        return maxWaitTime;
    }

    public void setMaxWaitTime(long maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
    }
}
