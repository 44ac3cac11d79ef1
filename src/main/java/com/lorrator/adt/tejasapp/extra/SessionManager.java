package com.lorrator.adt.tejasapp.extra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorrator.adt.tejasapp.LoginActivity;

import java.util.HashMap;

public class SessionManager {
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "tejaspref";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedInn";

    // User name (make variable public to access from outside)
    public static final String KEY_NAME = "name";
    // Email address (make variable public to access from outside)
    public static final String KEY_EMAIL = "email";
    // Mobile number (make variable public to access from outside)
    public static final String KEY_MOBILE = "mobilenumber";
    public static final String KEY_USERID = "user_id";
    // ROLE  (make variable public to access from outside)
    public static final String KEY_ROLE = "role";
    public static final String KEY_TOTAL_CLUSTERS="total_clusters";
    public static final String KEY_CLUSTERS_ID="cluster_id";
    public static final String KEY_DISTRICT_NAME="district_name";
    public static final String KEY_CLUSTER_NAME="cluster_name";
    public static final String KEY_TALUKA_NAME="taluka_name";
    public static final String KEY_CLUSTER_CODE="cluster_code";



    public static final String KEY_CLUSTERS_ID_S="cluster_id_s";
    public static final String KEY_DISTRICT_NAME_S="district_name_s";
    public static final String KEY_CLUSTER_NAME_S="cluster_name_s";
    public static final String KEY_TALUKA_NAME_S="taluka_name_s";
    public static final String KEY_CLUSTER_CODE_S="cluster_code_s";

    public static final String KEY_CLUSTERS_ID_T="cluster_id_t";
    public static final String KEY_DISTRICT_NAME_T="district_name_t";
    public static final String KEY_CLUSTER_NAME_T="cluster_name_t";
    public static final String KEY_TALUKA_NAME_T="taluka_name_t";
    public static final String KEY_CLUSTER_CODE_T="cluster_code_t";


    // User ID (make variable public to access from outside)
    public static final String KEY_IDS = "id";

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    // Craete Login session

    public void createLoginSession(String user_id,String id, String name, String mobilenumber, String email, String role, String total_clusters,String cluster_id,String district_name,String taluka_name ,
                                   String cluster_name,String cluster_code,String cluster_id_s,String district_name_s,String taluka_name_s,String cluster_name_s,String cluster_code_s,
                                   String cluster_id_t,String district_name_t,String taluka_name_t,String cluster_name_t,String cluster_code_t){
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        // Storing mobile number in pref
        editor.putString(KEY_MOBILE, mobilenumber);
        // Storing name in pref
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_IDS,id);
        editor.putString(KEY_ROLE,role);
        editor.putString(KEY_USERID,user_id);
        editor.putString(KEY_CLUSTERS_ID,cluster_id);
        editor.putString(KEY_TOTAL_CLUSTERS,total_clusters);

        editor.putString(KEY_DISTRICT_NAME,district_name);
        editor.putString(KEY_TALUKA_NAME,taluka_name);
        editor.putString(KEY_CLUSTER_NAME,cluster_name);
        editor.putString(KEY_CLUSTER_CODE,cluster_code);


        editor.putString(KEY_CLUSTERS_ID_S,cluster_id_s);
        editor.putString(KEY_DISTRICT_NAME_S,district_name_s);
        editor.putString(KEY_TALUKA_NAME_S,taluka_name_s);
        editor.putString(KEY_CLUSTER_NAME_S,cluster_name_s);
        editor.putString(KEY_CLUSTER_CODE_S,cluster_code_s);

        editor.putString(KEY_CLUSTERS_ID_T,cluster_id_t);
        editor.putString(KEY_DISTRICT_NAME_T,district_name_t);
        editor.putString(KEY_TALUKA_NAME_T,taluka_name_t);
        editor.putString(KEY_CLUSTER_NAME_T,cluster_name_t);
        editor.putString(KEY_CLUSTER_CODE_T,cluster_code_t);


        // commit changes
        editor.commit();
    }

    // Craete Login session

    public void createLoginSession2(String id, String name, String mobilenumber, String email, String role){
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing user details in pref
        editor.putString(KEY_IDS,id);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_MOBILE, mobilenumber);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_ROLE,role);


        // commit changes
        editor.commit();
    }

    /**
     * Check login method wil check user login status
     * If false it will redirect user to login page
     * Else won't do anything
     **/
    public void checkLogin(){
        // Check login status
        if(!this.isLoggedIn()){
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Adds the new-task flag, which a start from outside an activity needs
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);
        }
    }

    /**
     * Get stored session data
     **/
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        // user mobile number
        user.put(KEY_MOBILE, pref.getString(KEY_MOBILE, null));
        // user name
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));

        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));

        user.put(KEY_IDS,pref.getString(KEY_IDS,null));
        user.put(KEY_ROLE,pref.getString(KEY_ROLE,null));
        user.put(KEY_USERID,pref.getString(KEY_USERID,null));
        user.put(KEY_CLUSTERS_ID,pref.getString(KEY_CLUSTERS_ID,null));
        user.put(KEY_TOTAL_CLUSTERS,pref.getString(KEY_TOTAL_CLUSTERS,null));

        user.put(KEY_DISTRICT_NAME,pref.getString(KEY_DISTRICT_NAME,null));
        user.put(KEY_TALUKA_NAME,pref.getString(KEY_TALUKA_NAME,null));
        user.put(KEY_CLUSTER_NAME,pref.getString(KEY_CLUSTER_NAME,null));
        user.put(KEY_CLUSTER_CODE,pref.getString(KEY_CLUSTER_CODE,null));



        user.put(KEY_CLUSTERS_ID_S,pref.getString(KEY_CLUSTERS_ID_S,null));
        user.put(KEY_DISTRICT_NAME_S,pref.getString(KEY_DISTRICT_NAME_S,null));
        user.put(KEY_TALUKA_NAME_S,pref.getString(KEY_TALUKA_NAME_S,null));
        user.put(KEY_CLUSTER_NAME_S,pref.getString(KEY_CLUSTER_NAME_S,null));
        user.put(KEY_CLUSTER_CODE_S,pref.getString(KEY_CLUSTER_CODE_S,null));

        user.put(KEY_CLUSTERS_ID_T,pref.getString(KEY_CLUSTERS_ID_T,null));
        user.put(KEY_DISTRICT_NAME_T,pref.getString(KEY_DISTRICT_NAME_T,null));
        user.put(KEY_TALUKA_NAME_T,pref.getString(KEY_TALUKA_NAME_T,null));
        user.put(KEY_CLUSTER_NAME_T,pref.getString(KEY_CLUSTER_NAME_T,null));
        user.put(KEY_CLUSTER_CODE_T,pref.getString(KEY_CLUSTER_CODE_T,null));





        // return user
        return user;
    }

    /**
     * Clear session details
     **/
    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();

        // After logout redirect user to Loing Activity
        Intent i = new Intent(_context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Adds the new-task flag, which a start from outside an activity needs
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        _context.startActivity(i);
    }

    /**
     * Quick check for login
     **/
    // Get Login State
    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }
}
