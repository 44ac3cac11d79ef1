/*
 * Checks user-entered strings, namely OTP and mobile lengths, non-empty fields, email, URL and
 * YouTube links. Each check returns true when it passes; otherwise it shows a short toast through
 * the stored context and returns false.
 */
package com.lorrator.adt.tejasapp.extra;

import android.content.Context;
import android.util.Patterns;
import android.widget.Toast;

public class Validator {

    /**
     * The context this validator shows its toasts with.
     */
    private Context context;

    public Validator(Context c){
        context = c;
    }

    public boolean ValOTPLength(String s){
        // Counts characters rather than digits, so "12a4" passes, and a null string throws.
        if(s.length() != 4){
            Toast.makeText(context,"OTP must be 4 digit long only",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public boolean ValMobileLength(String s){
        // Any ten characters pass, letters and spaces included.
        if(s.length() != 10){
            Toast.makeText(context,"Mobile number must be 10 digits only",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public boolean ValFieldNotEmpty(String s,String name){
        // Trimming first makes whitespace-only input such as "   " count as empty; name fills the
        // message, e.g. "Phone can not be empty".
        if(s.trim().equals("")){
            Toast.makeText(context,name+" can not be empty",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     Email Validation using Android's built-in email address pattern.*/

    public boolean ValLoginEmail(String s){
        // matches() requires the whole string to fit, so surrounding spaces fail.
        if(Patterns.EMAIL_ADDRESS.matcher(s).matches())
            return  true;
        else{
            Toast.makeText(context,"Invalid email id",Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public boolean ValUrl(String s){
        if(Patterns.WEB_URL.matcher(s).matches())
            return true;
        else{
            Toast.makeText(context,"Invalid Url",Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public boolean ValYoutubeLink(String s){
        String youtubeLink = "www.youtube.com";
        if(s.toLowerCase().contains(youtubeLink.toLowerCase())){
            return true;
        }
        else{
            Toast.makeText(context,"URL must be of a youtube video",Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
