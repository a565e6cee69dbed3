/*
 * Keeps a small text file of content keys, with one "key;name" entry per line and each line ended
 * by CRLF, and offers ways to add entries without duplicates, test for a key, list keys, count
 * lines and remove an entry. It also wraps Preferences for the premium and subscription flags and
 * for the last content-check time. storeCheckTime writes the "last_content_check" value that
 * checkTimeInterval later compares against the current time. The connectivity checks query
 * ConnectivityManager and treat any failure as "not connected".
 */
package com.jalbeza.app.cross_stitch.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.jalbeza.app.cross_stitch.ConstAndroid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Tools implements ConstAndroid{
    private Tools(){
        //private constructor
    }

    /**
     * Shared static result of the duplicate scan. addContentKey resets it to false before each
     * scan, so its value only has meaning within a single call.
     */
    static boolean exist = false;

    /**
     * A line counts as a duplicate only if both key and name match, so the same key with a
     * different name is appended as a second line. A missing file is created and written without
     * append. The final log runs even when nothing was written.
     */
    public static void addContentKey(String key, String filePath, String name){

        File myFile = new File(filePath);

        if(myFile.exists()){

            exist = false;

            //check all entries to avoid duplicate keys
            List<String> contentKeys = FileIOUtils.readFile2List(filePath, "\r\n");
            // The scan continues after a match; the result is the same, because exist only ever
            // goes from false to true.
            for (int i = 0; i<contentKeys.size(); i++){
                if(contentKeys.get(i).equals(key + ";" + name)){
                    exist = true;
                }
            }

            if(!exist){
                // Entry and terminator are written as two appends, so every entry ends with the
                // CRLF that readFile2List splits on.
                FileIOUtils.writeFileFromString(myFile, key + ";" + name, true);
                FileIOUtils.writeFileFromString(myFile, "\r\n", true);
            }

        }else{
            FileUtils.createOrExistsFile(myFile);
            // append=false starts the new file from empty, and the terminator is then appended
            // after the entry.
            FileIOUtils.writeFileFromString(myFile, key + ";" + name, false);
            FileIOUtils.writeFileFromString(myFile, "\r\n", true);
        }

        Log.d("cross-stitch", "new content key: " +key);
    }

    public static boolean checkTimeInterval(long hours, Context context){
        long lastCheck = Preferences.getLong(context, "last_content_check", 0);
        // Example: hours=24 gives a limit of 86,400,000 ms. If no check time was ever stored,
        // lastCheck is 0, the elapsed value is the whole epoch time, and the result is true. The
        // comparison is strict, so an elapsed time exactly equal to the limit returns false.
        return (System.currentTimeMillis() - lastCheck) > hours * 3600_000L;
    }

    public static String getA(){
        String magic = "AgQaDAMRdB5hHgsQdHsbAQ4PEh4=";
        return Pass.decrypt(magic);
    }

    public static String getB(){
        String magic = "OygdAyA0GT4lIgYzDwAqHCg1KDYZOWIxLxYdOWIrCBkEfT0sMRsjDw==";
        return Pass.decrypt(magic);
    }

    /**
     * Returns the text before the first ';' on each non-empty line, so "abc;Rose" yields "abc",
     * and a line with no ';' yields the whole line. Repeated keys appear repeatedly. An unreadable
     * file gives an empty list, and an exception part way through returns the keys gathered so
     * far.
     */
    public static List<String> getKeysList(String filePath){
        File file = new File(filePath);
        List<String> keysList = new ArrayList<>();
        if(file.canRead()){
            List<String> linesList = FileIOUtils.readFile2List(file, "\r\n");
            try{
                if(linesList != null && !linesList.isEmpty()){
                    for(String s : linesList){
                        if(s != null && !s.equals("")){
                            keysList.add(s.split(";")[0]);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return keysList;
    }

    public static int getListSize(String filePath){
        File file = new File(filePath);
        if(file.canRead()){
            // Counts every line that readFile2List returns, with no filtering of empty lines, so
            // the result can differ from the size of getKeysList.
            return FileIOUtils.readFile2List(file, "\r\n").size();
        }
        return 0;
    }

    /**
     * Returns false only when both checks report no connection.
     */
    public static Boolean isInternetAvailable(Context context) {
        if(!isWifiNetAvailable(context) && !isNetAvailable(context)) {
            Log.e("cross-stitch", "No internet connection");
            return false;
        }
        return true;
    }

    /**
     * getNetworkInfo can return null for a network type the device lacks. Because of the
     * short-circuit ||, the mobile entry is not dereferenced when Wi-Fi is connected. Any
     * exception, including a null dereference, is logged and gives false.
     */
    public static Boolean isNetAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if(wifi.isConnected() || mobile.isConnected()){
                return true;
            }

        } catch (Exception e) {
            Log.e("cross-stitch", "Error checking connection", e);
        }
        return false;
    }

    public static boolean isPremiumActive(Context context){
        return Preferences.getBoolean(context, "premium-account", false);
    }

    public static boolean isSubscriptionActive(Context context){
        return Preferences.getBoolean(context, "is-sub-active", false);
    }

    public static Boolean isWifiNetAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()){
                return true;
            }

        } catch (Exception e) {
            Log.e("cross-stitch", "Error checking connection", e);
        }
        return false;
    }

    /**
     * Matches on the key part alone, unlike the duplicate test in addContentKey, which compares
     * key and name together.
     */
    public static boolean keyExist(String key, String filePath){
        File file = new File(filePath);
        List<String> linesList = FileIOUtils.readFile2List(file, "\r\n");
        try{
            if(linesList != null && !linesList.isEmpty()){
                for(String s : linesList){
                    if(s != null && !s.equals("")){
                        if(s.split(";")[0].equals(key)){
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Removes at most one line, the first one whose key matches, and then rewrites the file from
     * the remaining lines. Empty lines are kept. Nothing happens if the file does not exist, and
     * errors are only logged.
     */
    public static void removeContentKey(String key, String filePath){

        File myFile = new File(filePath);

        if(myFile.exists()){
            List<String> contentKeys = FileIOUtils.readFile2List(myFile, "\r\n");
            try{
                if(contentKeys != null && !contentKeys.isEmpty()) {
                    for (String s : contentKeys) {
                        if (s != null && !s.equals("")) {
                            if (s.split(";")[0].equals(key)) {
                                contentKeys.remove(s);
                                // The break comes straight after remove, so the for-each iterator
                                // is never advanced on the modified list, which would throw
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                    }
                }

                if(contentKeys == null || contentKeys.isEmpty()) {
                    // An empty remaining list truncates the file to zero length.
                    FileIOUtils.writeFileFromString(myFile, "", false);
                }else{
                    // Recreating the file makes the appends below start from an empty file.
                    FileUtils.createFileByDeleteOldFile(myFile);
                    for(String s : contentKeys) {
                        FileIOUtils.writeFileFromString(myFile, s, true);
                        FileIOUtils.writeFileFromString(myFile, "\r\n", true);
                    }
                }

            }catch(Exception e){
                Log.e("cross-stitch", "Error removing file: " + e.getMessage());
            }
        }
    }

    /**
     * Stores the flag that isPremiumActive reads back under the same key.
     */
    public static void setPremium(Context context, boolean active){
        Preferences.putBoolean(context, "premium-account", active);
    }

    /**
     * Stores the flag that isSubscriptionActive reads back under the same key.
     */
    public static void setSubscription(Context context, boolean active){
        Preferences.putBoolean(context, "is-sub-active", active);
    }

    public static void storeCheckTime(Context context){
        Preferences.putLong(context, "last_content_check", System.currentTimeMillis());
    }
}
