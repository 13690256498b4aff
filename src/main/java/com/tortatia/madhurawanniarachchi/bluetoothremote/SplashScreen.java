/*
 * Shows a full-screen splash with three frame animations. After splashDelay milliseconds it opens
 * MainActivity and finishes, so Back does not return to it. onCreate sets the layout and schedules
 * that switch on handler. onDestroy clears the handler so the switch cannot fire after the screen
 * is destroyed.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class SplashScreen extends androidx.appcompat.app.AppCompatActivity {
    private static int splashDelay = 3000;

    private AnimationDrawable phoneAnim, carAnim, splashAnim;
    private final Handler handler = new Handler();



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Below API 16 a window flag hides the status bar. From API 16 the decor view's system UI
        // flag does the same.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        setContentView(R.layout.activity_splash_screen);

        ImageView splashIv = findViewById(R.id.anim);
        ImageView carIv = findViewById(R.id.anim_car);
        ImageView phoneIv = findViewById(R.id.anim_phone);

        splashIv.setBackgroundResource(R.drawable.splash_animation);
        carIv.setBackgroundResource(R.drawable.car_anim_list);
        phoneIv.setBackgroundResource(R.drawable.phone_anim);

        // These casts hold only while each background resource is an animation list.
        splashAnim = (AnimationDrawable) splashIv.getBackground();
        carAnim = (AnimationDrawable) carIv.getBackground();
        phoneAnim = (AnimationDrawable) phoneIv.getBackground();

        handler.postDelayed(new Runnable() {
            public void run() {
                Intent i = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        }, splashDelay);
    }

    /**
     * The animations start here rather than in onCreate, because an AnimationDrawable needs its
     * view attached to the window before it can run.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        splashAnim.start();
        carAnim.start();
        phoneAnim.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

}
