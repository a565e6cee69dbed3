/*
 * Reversible string scrambling: characters are XORed with a repeating six-character key, then
 * Base64-encoded or decoded with the DEFAULT flag.
 */
package com.jalbeza.app.cross_stitch.helpers;

import android.util.Base64;

public class Pass {

    public static class Password{
        public static String encryptDecrypt(String input)
        {
            // The key to use for en/decrypting.
            char[] key = {'K', 'E', 'Y', 'K', 'E', 'Y'}; // Can be any chars, and any length array

            StringBuilder output = new StringBuilder();

            for(int i = 0; i < input.length(); i++) {
                // The key index wraps, so character 7 uses key[1]. Applying the same XOR twice
                // restores the input, which is why one method both encrypts and decrypts.
                output.append((char)(input.charAt(i) ^ key[i % key.length]));
            }

            return output.toString();
        }
    }

    public static String decrypt(String encrypted){
        return  Password.encryptDecrypt(new String(Base64.decode(encrypted, 0)));
    }

    public static String encrypt(String password){
        String encrypted = Base64.encodeToString(Password.encryptDecrypt(password).getBytes(), 0);
        return  encrypted;
    }
}
