/*
 * Forwards each lifecycle callback to MzApi and sends the back key to RopeUtil. onDestroy calls
 * MzApi before super.onDestroy, which reverses the order used in the other callbacks.
 */
package com.ixrilor.huochaiZZX;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.rope.RopeUtil;
import com.ixrilor.huochaiZZX.mz.MzApi;

/**
 * The launcher activity. The engine draws the game; this hands the lifecycle and the back key to
 * MzApi and RopeUtil.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MzApi.onActivityCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MzApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MzApi.onPause(this);
    }

    @Override
    protected void onDestroy() {
        MzApi.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        MzApi.onAttachedToWindow(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the Activity's default handling never runs.
        // That default would finish the activity; here RopeUtil.backPressed decides what happens
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RopeUtil.backPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
