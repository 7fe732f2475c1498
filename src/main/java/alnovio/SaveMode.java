/*
 * SAVE_TO_DB reads an existing file first, while UPDATE_DB and DONT_SAVE always download.
 */
package alnovio;

public enum SaveMode {
    SAVE_TO_DB,
    UPDATE_DB,
    DONT_SAVE}
