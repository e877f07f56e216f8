/*
 * Plain stand-in for the Cocos engine's bridge to its JS (the engine is not served here): logs
 * each script that Java hands to JS and keeps it, in order, for a run to read.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    /** The scripts evaluated so far. */
    public static final List<String> told = Collections.synchronizedList(new ArrayList<>());

    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
        told.add(value);
    }
}
