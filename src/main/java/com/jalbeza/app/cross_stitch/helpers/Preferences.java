/*
 * Stores and reads the app's settings in one shared-preferences file named "cross-prefs", which
 * every accessor opens with MODE_MULTI_PROCESS. The nested Keys class holds the key strings that
 * callers pass in. Each static put/get pair wraps one typed SharedPreferences accessor. Each put
 * opens an editor, writes one value and calls apply(), so later reads in this process see the
 * change at once while the disk write happens in the background. A value must be read back with
 * the getter of the same type it was written with, because SharedPreferences throws
 * ClassCastException on a type mismatch.
 */
package com.jalbeza.app.cross_stitch.helpers;

import android.content.Context;

public class Preferences {

    /**
     * The private constructor stops instances from being made, since everything here is static.
     */
    private Preferences() {
    }

    /**
     * Key names for the accessors below. The string values, not the field names, are what the file
     * stores, so changing a value leaves data saved under the old string unreachable.
     */
    public static class Keys {
        public static String IS_PROMO_30_ACTIVE = "prefs_promo30";
        public static String SUB_PROMO_30_DAYS = "sub_promo_30_days";
        public static String SKU_animals_price = "buy_animals";
        public static String SKU_flowers_price = "buy_flowers";
        public static String SKU_flowers2_price = "buy_flowers2";
        public static String SKU_food_price = "buy_food";
        public static String SKU_winter_price = "buy_winter";
        public static String SKU_children_price = "buy_children";
        public static String SKU_christmas_price = "buy_christmas";
        public static String SKU_fruits_price = "buy_fruits";
        public static String SKU_easter_price = "buy_easter";
        public static String SKU_valentines_price = "buy_valentines";
        public static String SKU_autumn_price = "buy_autumn";
        public static String DONT_SHOW_TEMPORARY = "dont_show_temporary";
        public static final String full_premium_is_bought = "full_premium_is_bought";
        public static String LAST_UPDATE = "lastUpdate";

        public static String JSON_LIST_PREFERENCE = "json_list_preference";
        public static final String animals_is_bought = "animals_is_bought";
        public static final String flowers2_is_bought = "flowers2_is_bought";
        public static final String food_is_bought = "food_is_bought";
        public static final String winter_is_bought = "winter_is_bought";
        public static final String children_is_bought = "children_is_bought";
        public static final String christmas_is_bought = "christmas_is_bought";
        public static final String fruits_is_bought = "fruits_is_bought";
        public static final String easter_is_bought = "easter_is_bought";
        public static final String valentines_is_bought = "valentines_is_bought";
        public static final String autumn_is_bought = "autumn_is_bought";

        public static final String Premium = "premium-account";
        public static final String PREMIUM_PURCHASE = "premium_purchase";
        public static final String CATEGORY_NAME = "category_name";
        public static final String UNLIMITED_BOMBS = "unlimited_bombs";
        public static final String UNLIMITED_COLOR_BUCKET = "unlimited_color_bucket";
        public static final String UNLIMITED_HINTS = "unlimited_hints";
        public static final String UNLIMITED_BUCKETS = "unlimited_buckets";
        public static String MESSAGE = "message";
        public static final String IS_TEST_PUSH = "is_test_push";
        public static final String IS_NEW_CONTENT = "is_new_content";
        public static final String NEW_CONTETN_KEY = "new_content_key";
        public static String IS_PROMO_50_ACTIVE = "prefs_promo50";
        public static String SUB_PROMO_50 = "sub_promo_50";
        public static final String FIRST_OPEN = "first_open";
        public static final String full_premium_no_ads_is_bought = "full_premium_no_ads_is_bought";
        public static String SKU_full_premium_no_ads_price = "buy_full_premium_no_ads";
        public static String SKU_300_diamonds_price = "buy_300_diamonds";
        public static String SKU_600_diamonds_price = "buy_600_diamonds";
        public static String SKU_900_diamonds_price = "buy_900_diamonds";
        public static String SKU_3300_diamonds_price_no_ads = "buy_3300_diamonds_no_ads";
        public static String SKU_full_premium_price = "buy_full_premium";
        public static String SKU_no_ads_price = "buy_no_ads";
        /**
         * The stored name here is "sub-SUB_month_price-price", which differs from the field name;
         * lookups match only on the string value.
         */
        public static String SUB_month_price = "sub-SUB_month_price-price";
        public static String SUB_last_time_check = "sub-last-time-check";
        public static String SUB_month_freetrial = "sub_month_freetrial";
        public static String SUB_month_30_discount_price = "SUB_month_30_discount_price";
        public static String SUB_month_50_discount_price = "SUB_month_50_discount_price";
        public static String SUB_year_price = "SUB_year_price";
        public static String SUB_year_freetrial = "SUB_year_freetrial";
        public static String SUB_month_30_discount_freetrial = "SUB_month_30_discount_freetrial";
        public static String SUB_month_50_discount_freetrial = "SUB_month_50_discount_freetrial";
        public static String SUB_month_reg_price = "SUB_month_reg_price";
        public static String SUB_month_reg_freetrial = "SUB_month_reg_freetrial";


    }

    /**
     * The value is a boxed Boolean but Editor.putBoolean takes a primitive, so a null value throws
     * NullPointerException on unboxing before anything is written.
     */
    public static void putBoolean(Context context, String key, Boolean value) {
        context.getSharedPreferences("cross-prefs", Context.MODE_MULTI_PROCESS).edit().putBoolean(key, value).apply();
    }

    /**
     * defValue is unboxed when the call is made, so a null default throws NullPointerException
     * even when the key exists; otherwise the stored value is returned, or defValue when the key
     * is absent.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        return context.getSharedPreferences("cross-prefs", Context.MODE_MULTI_PROCESS).getBoolean(key, defValue);
    }

    /**
     * putString accepts null and treats it as removing the key, so a later getString returns its
     * default.
     */
    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("cross-prefs", Context.MODE_MULTI_PROCESS).edit().putString(key, value).apply();
    }

    /**
     * Returns defValue, which may be null, when the key is missing.
     */
    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences("cross-prefs", Context.MODE_MULTI_PROCESS).getString(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences("cross-prefs", Context.MODE_MULTI_PROCESS).edit().putLong(key, value).apply();
    }

    /**
     * The primitive result of getLong is boxed into a Long, so this never returns null.
     */
    public static Long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences("cross-prefs", Context.MODE_MULTI_PROCESS).getLong(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        context.getSharedPreferences("cross-prefs", Context.MODE_MULTI_PROCESS).edit().putFloat(key, value).apply();
    }

    /**
     * A value stored under the same key with putInteger or putLong is not converted here; getFloat
     * throws ClassCastException instead.
     */
    public static Float getFloat(Context context, String key, float defValue) {
        return context.getSharedPreferences("cross-prefs", Context.MODE_MULTI_PROCESS).getFloat(key, defValue);
    }

    public static void putInteger(Context context, String key, int value) {
        context.getSharedPreferences("cross-prefs", Context.MODE_MULTI_PROCESS).edit().putInt(key, value).apply();
    }

    /**
     * Unlike getLong and getFloat, this returns a primitive int read with getInt.
     */
    public static int getInteger(Context context, String key, int defValue) {
        return context.getSharedPreferences("cross-prefs", Context.MODE_MULTI_PROCESS).getInt(key, defValue);
    }


}
