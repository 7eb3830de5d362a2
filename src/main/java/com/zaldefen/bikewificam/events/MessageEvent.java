/*
 * Event holder carrying a newly chosen save-path type as an int.
 */
package com.zaldefen.bikewificam.events;

public class MessageEvent {

    public static class SavePathChange {
        public int saveType;

        public SavePathChange(int saveType) {
            this.saveType = saveType;
        }
    }
}
