/*
 * Seven phrase meanings with MEAN_UNKNOWN first as the default; MeanParser also writes their
 * ordinals to parcels.
 */
package m2;

/**
 * What a recognised phrase means. com.zalvetor.MainActivity switches on the ordinal (2 = titles of
 * this app, 3 = another app, 4 = the live app, 6 = no channel), so the order is fixed.
 */
public enum MeanType {
    MEAN_UNKNOWN,
    MEAN_CMD,
    MEAN_TITLE,
    MEAN_APP,
    MEAN_LIVE,
    MEAN_CHAL,
    MEAN_NO_CHAL
}
