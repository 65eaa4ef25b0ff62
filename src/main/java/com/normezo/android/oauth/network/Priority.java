package com.normezo.android.oauth.network;

/**
 * Order matters: a higher ordinal sorts ahead in RequestQueue, so reordering these changes
 * scheduling.
 */
public enum Priority {
    /**
     * Lowest priority level.
     */
    LOW,

    /**
     * Normal priority level.
     */
    NORMAL,

    /**
     * High priority level.
     */
    HIGH,

    /**
     * Highest priority level.
     */
    IMMEDIATE
}
