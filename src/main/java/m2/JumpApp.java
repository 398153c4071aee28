/*
 * Three jump targets whose declaration order carries meaning; new ones go only at the end.
 */
package m2;

/**
 * Apps a phrase can jump to; the names are the keys of R.array.app_pck_arr. MainActivity's
 * handleAppLunch switches on the ordinal (1 = start the live app, 2 = forward the parser), so the
 * order is fixed.
 */
public enum JumpApp {
    VOD,
    LIVE,
    OTH_APP
}
