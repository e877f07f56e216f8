package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.telnodex.channelflavor.Guanbao;
import com.telnodex.channelflavor.Main;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity and the program's start: creates the channel, starts its SDKs and passes
 * the activity's life cycle on to it.
 */
public class AppActivity extends Cocos2dxActivity {
    /** The channel in use, where the game's calls reach it. */
    public static Main channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel exists before any forwarded life-cycle call; the overrides below use it
        // without a null check.
        channel = new Guanbao();
        channel.onCreate();
        // Given the activity itself, so the channel's SDKs start against this activity.
        channel.initSdK(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        channel.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        channel.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        channel.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        channel.onActivityResult(requestCode, resultCode, data);
    }
}
