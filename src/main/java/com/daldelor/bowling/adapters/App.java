/*
 * Stores the application context in a static field at startup so that code without its own context
 * can reach it.
 */
package com.daldelor.bowling.adapters;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

public class App extends Application{
    
    public static ArrayList<String> sections;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        
        context = getApplicationContext();
    }
}
