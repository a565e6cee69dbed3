/*
 * Groups a custom event name with one string key and one string value, all replaceable through
 * setters. The nested Groups class supplies fixed string labels that callers can use as those
 * names, keys or values.
 */
package com.jalbeza.app.cross_stitch.rate.events;

public class FabricEvent {

    private String customEvent;
    private String key;
    private String value;

    public FabricEvent(String customEvent, String key, String value) {
        this.customEvent = customEvent;
        this.key = key;
        this.value = value;
    }

    public String getCustomEvent() {
        return customEvent;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setCustomEvent(String customEvent) {
        this.customEvent = customEvent;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Each label is a static field shared by every reader, so assigning a new string to one
     * changes it for all later uses.
     */
    public static class Groups {

        public static String EXIT_DIALOG = "Exit_dialog";
        public static String DAILY_REWARD = "Daily_reward";
        public static String LOOT = "Loot";
        public static String SETTINGS = "Settings";
        /**
         * The range labels come in pairs, 1-10 and 11-20, for build, bakery, storekeeper and
         * storehouse, and their text keeps a colon and space, as in "Build: 1-10".
         */
        public static String BUILD_1_10 = "Build: 1-10";
        public static String BUILD_11_20 = "Build: 11-20";
        public static String MAX_BAKERY_1_10 = "Max_bakery: 1-10";
        public static String MAX_BAKERY_11_20 = "Max_bakery: 11-20";

        public static String MAX_STOREKEEPER_1_10 = "Max_storekeeper: 1-10";
        public static String MAX_STOREKEEPER_11_20 = "Max_storekeeper: 11-20";
        public static String MAX_STOREHOUSE_1_10 = "Max_storehouse: 1-10";
        public static String MAX_STOREHOUSE_11_20 = "Max_storehouse: 11-20";

        public static String DROPPED_BREAD = "Dropped_bread";
        public static String FINISH_GAME = "Finish_game";
        public static String TUTORIAL = "TutorialNew";
        public static String IAB_CLICK = "IAB click";
        public static String UI_ICONS = "UI_Icons";
        public static String OFFLINE_CASH_DIALOG = "Offline_cash_dialog";

        public static String VIPCASH_USE = "VipCash_use";

    }

}
