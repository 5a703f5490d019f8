/*
 * Keeps Twitter access tokens for several accounts in a private SharedPreferences file named
 * "USERS", each under a 1-based slot number. A slot's string holds the user id, token and token
 * secret joined by commas. A counter key records how many slots exist, and a separate key records
 * which slot was last in use. The in-memory current slot number starts at 1. It is changed by
 * loadLastUserToken, updateCurrentUser or setCurrentUserNumber, and is written back only by
 * storeLastUser.
 */
package com.fenbefen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

public class UserInfoManager {
    private SharedPreferences preferences;
    private final String key_user = "USER";
    private final String key_userName = "USER_NAME";
    private final String key_lastUser = "LAST_USER";
    private final String key_theNumberOfUsers = "USER_NUMBER";
    /**
     * Slot number of the active account; it lives only in memory until storeLastUser() persists
     * it.
     */
    private int currentUserNumber;

    UserInfoManager(Activity activity) {
        this.currentUserNumber = 1;
        this.preferences = activity.getSharedPreferences("USERS", Context.MODE_PRIVATE);
    }

    public boolean existAnyUser() {
        // Becomes true only after a last-user slot has been stored; addUser by itself does not set
        // this key.
        return this.preferences.contains(key_lastUser);
    }

    public boolean existUser(AccessToken token) {
        String[] aUser;
        boolean retVal = false;
        int userNumberOfTheSaved = this.preferences.getInt(key_theNumberOfUsers, 0);

        for (int i = 1; i <= userNumberOfTheSaved; ++i) {
            // The "Unknown,*,*" default lets a missing slot still split into three parts, so the
            // indexing below cannot fail on absent slots.
            aUser = this.preferences.getString(key_user + Integer.toString(i), "Unknown,*,*").split(",", 3);

            // All three fields must match, so the same user with a refreshed token counts as a
            // different user.
            if (aUser[0].equals(Long.toString(token.getUserId())) && aUser[1].equals(token.getToken()) && aUser[2].equals(token.getTokenSecret())) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    public boolean existUserName(int num) {
        return this.preferences.contains(key_userName + Integer.toString(num));
    }

    /**
     * Returns the token of the lowest-numbered stored slot other than denyNum, or null if there is
     * none. For example, with a count of 3 and denyNum 1, slot 2's token is returned if present.
     * It does not change currentUserNumber.
     */
    private AccessToken loadAnyOtherUser(int denyNum) {
        int userNumberOfTheSaved = this.preferences.getInt(key_theNumberOfUsers, 0);
        String aUserToken;
        String[] splittedToken;
        AccessToken retVal = null;

        for (int i = 1; i <= userNumberOfTheSaved; ++i) {
            if (i == denyNum)
                continue;
            aUserToken = this.preferences.getString(key_user + Integer.toString(i), null);
            if (aUserToken != null) {
                splittedToken = aUserToken.split(",", 3);
                retVal = new AccessToken(splittedToken[1], splittedToken[2]);
                break;
            }
        }

        return retVal;
    }

    /*
     * Falls back to any other stored user when the last user's token is missing
     */
    public AccessToken loadLastUserToken() {
        AccessToken token = null;
        // Falls back to slot 1 when no last user has been recorded.
        this.currentUserNumber = this.preferences.getInt(key_lastUser, 1);

        String tokenStr = this.preferences.getString(key_user + Integer.toString(this.currentUserNumber), null);
        if (tokenStr == null) {
            // currentUserNumber stays on the missing slot even when a fallback token is found.
            token = this.loadAnyOtherUser(this.currentUserNumber);
        } else {
            String[] splittedToken = tokenStr.split(",", 3);
            // Only fields 1 and 2 (token and secret) build the AccessToken; the user id in field 0
            // is not used.
            token = new AccessToken(splittedToken[1], splittedToken[2]);
        }

        return token;
    }

    public AccessToken loadUserToken(int num) {
        AccessToken token = null;

        String tokenStr = this.preferences.getString(key_user + Integer.toString(num), null);
        if (tokenStr != null) {
            String[] splittedToken = tokenStr.split(",", 3);
            token = new AccessToken(splittedToken[1], splittedToken[2]);
        }

        return token;
    }

    public void storeLastUser() {
        SharedPreferences.Editor preferencesEditor = this.preferences.edit();

        preferencesEditor.putInt(key_lastUser, this.currentUserNumber);
        preferencesEditor.apply();
    }

    public void storeLastUser(int num) {
        SharedPreferences.Editor preferencesEditor = this.preferences.edit();

        preferencesEditor.putInt(key_lastUser, num);
        preferencesEditor.apply();
    }


    public void storeUserName(int aNum, String aName) {
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putString(key_userName + Integer.toString(aNum), aName);
        preferencesEditor.apply();
    }

    public void addUser(AccessToken token) {
        int userNumberOfTheSaved = this.preferences.getInt(key_theNumberOfUsers, 0);
        // The new slot is the count plus one. With a count of 2, the token is written to USER3 and
        // the count becomes 3. One apply() commits both changes together. No duplicate check is
        // made here; existUser can detect duplicates.
        ++userNumberOfTheSaved;

        SharedPreferences.Editor preferencesEditor = this.preferences.edit();
        preferencesEditor.putString(key_user + Integer.toString(userNumberOfTheSaved),
                        token.getUserId() + "," +
                        token.getToken() + "," +
                        token.getTokenSecret());
        preferencesEditor.putInt(key_theNumberOfUsers, userNumberOfTheSaved);
        preferencesEditor.apply();
    }

    public void updateCurrentUser(AccessToken currentToken) {
        String[] aUser;
        int userNumberOfTheSaved = this.preferences.getInt(key_theNumberOfUsers, 0);

        // The loop does not break, so if several slots match, the highest one wins. With no match,
        // currentUserNumber is left unchanged.
        for (int i = 1; i <= userNumberOfTheSaved; ++i) {
            aUser = this.preferences.getString(key_user + Integer.toString(i), "Unknown,*,*").split(",", 3);

            if (aUser[0].equals(Long.toString(currentToken.getUserId())) && aUser[1].equals(currentToken.getToken()) && aUser[2].equals(currentToken.getTokenSecret())) {
                this.currentUserNumber = i;
            }
        }
    }

    public String retrieveUserName(int num) {
        // Returns null when no name has been stored for that slot.
        return this.preferences.getString(key_userName + Integer.toString(num), null);
    }

    public int retrieveTheNumberOfUsers() {
        return this.preferences.getInt(key_theNumberOfUsers, 0);
    }

    public int getCurrentUserNumber() {
        return this.currentUserNumber;
    }

    public void setCurrentUserNumber(int userNumber) {
        this.currentUserNumber = userNumber;
    }

}
