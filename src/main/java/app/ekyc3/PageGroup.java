/*
 * Three code groups plus NONE; ScanCheckUtil.selectError tests GROUP1, GROUP2 and GROUP3 in that
 * order and never tests NONE.
 */
package app.ekyc3;

public enum PageGroup {
    GROUP1,
    GROUP2,
    GROUP3,
    NONE;

    PageGroup() {
    }
}
