/*
 * A single callback asking the implementer to reload its list; SoSActivity rereads its numbers
 * from the database.
 */
package com.solmetia.fusion.tracker.mobile.interfaces;

public interface NumberItemsInterface {
    void refreshItems();
}
