/*
 * Runs a Bluetooth remote-control screen that sends short text commands through
 * BluetoothConnectionService from one of two control panels: a steering panel (wheel, gear
 * buttons, speed bar) or an arrow panel with four direction buttons. onCreate loads the settings
 * store and calls setupUi, which binds views, picks the panel from the stored view mode and
 * attaches every listener; onStart then creates the service, onResume starts it while it reports
 * STATE_NONE, and onActivityResult connects to the device chosen in DeviceListActivity. The
 * service reports back through bluetoothHandler, which keeps isConnected and the connect button's
 * drawable current. Touch listeners set shared press flags that sendArrowCommand combines into one
 * letter. The steering wheel listener and a step-by-step return runnable feed sendSteering, which
 * transmits only when the letter changes. A settings dialog stores a new view mode and applies it
 * when its home button is released.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.akaita.android.circularseekbar.CircularSeekBar;
import com.tortatia.madhurawanniarachchi.bluetoothremote.bluetooth.BluetoothConnectionService;
import com.tortatia.madhurawanniarachchi.bluetoothremote.bluetooth.DeviceListActivity;
import com.jignesh13.speedometer.SpeedoMeterView;

import java.text.DecimalFormat;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Keeps all UI, mode and connection state for the screen. The handlers below are created while the
 * activity is constructed, so they deliver their messages on that thread's looper, which is the
 * main thread for an activity.
 */
public class MainActivity extends AppCompatActivity {
    // Standard Serial Port Profile UUID
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // Message types sent from the BluetoothConnectionService Handler
    private static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * MESSAGE_READ carries the received byte buffer in obj and the number of valid bytes in arg1.
     */
    private static final int MESSAGE_READ = 2;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int MESSAGE_TOAST = 5;

    // Connection states reported by the BluetoothConnectionService
    private static final int STATE_NONE = 0;
    /**
     * These are the arg1 values of MESSAGE_STATE_CHANGE. onResume also compares the service's
     * getState() with STATE_NONE.
     */
    private static final int STATE_LISTEN = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    // Key names received from the BluetoothConnectionService Handler
    private static final String DEVICE_NAME = "device_name";
    /**
     * Bundle keys read from msg.getData() for MESSAGE_DEVICE_NAME and MESSAGE_TOAST.
     */
    private static final String TOAST = "toast";

    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    /**
     * Request codes are matched in onActivityResult. The connect button launches the device picker
     * with the insecure code.
     */
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final int REQUEST_ENABLE_BT = 3;

    //==// Layout Views //==//
    private SeekBar speedBar;
    private ImageView steeringImage;
    /**
     * Its float progress is cast to int and treated as a signed angle. The listener in setupUi
     * keeps it within ±AppConstants.MAX_STEERING_ANGLE, and sendSteering accepts -180 to 180.
     */
    private CircularSeekBar steeringWheel;
    private LinearLayout arrowLayout;
    /**
     * steeringLayout and arrowLayout are the two alternative panels. bindViews and the settings
     * home button make exactly one of them VISIBLE, based on the stored view mode.
     */
    private ConstraintLayout steeringLayout;


    private Button parkButton;
    private Button reverseButton;
    private Button driveButton;
    /**
     * Shows the last command sent from the steering panel: the steering letter, gear letter or
     * speed step.
     */
    private TextView commandText;
    /**
     * Shows the current arrow command. sendArrowCommand also reads this text back as the string to
     * transmit.
     */
    private TextView arrowCommandText;
    private Button forwardButton, backwardButton, leftButton, rightButton;

    /**
     * Schedules the one-degree-per-step return of the steering image to centre.
     */
    private Handler rotationHandler = new Handler();
    /**
     * Holds the last non-zero wheel progress. A reset to 0 therefore leaves it at the angle where
     * the wheel was released, which is where the return animation starts.
     */
    int lastAngle = 0;

    /**
     * Each panel has its own connect and settings buttons. These fields are reassigned whenever
     * the panel changes, and listeners must be attached again to the newly assigned buttons.
     */
    private Button connectButton, settingsButton;

    private Context appContext;
    /**
     * Persistent store for the view mode and the ads flag. The settings dialog only ever stores
     * steeringMode (0) or arrowMode (1) as the view.
     */
    private AppDatabaseHelper settings;
    private BillingManager billingManager;
    private RewardedAdManager rewardedAdManager;

    private final Handler uiTimer = new Handler();
    /**
     * Created by startKeepAlive, then cancelled and set to null by stopKeepAlive; null means
     * nothing is scheduled.
     */
    private Timer timer;
    private TimerTask keepAliveTask;
    /**
     * The TimerTask runs on the Timer's own thread, so its work is posted through this handler
     * onto the main thread.
     */
    private final Handler keepAliveHandler = new Handler();

    /**
     * Press flags are set on ACTION_DOWN and cleared on ACTION_UP. sendArrowCommand reads all four
     * together, so holding two buttons produces a combined command.
     */
    private boolean forwardPressed = false ;
    private boolean backwardPressed = false ;
    private boolean leftPressed = false ;
    private boolean rightPressed = false ;

    /**
     * View-mode codes: 0 is the steering panel and 1 is the arrow panel. currentMode starts as
     * arrows, but setupUi overwrites it from the stored setting.
     */
    private int steeringMode = 0 ;
    private int arrowMode = 1 ;
    private int currentMode = arrowMode ;

    /**
     * It starts empty, so the first mapped steering letter always differs from it and is sent.
     */
    private String lastSteeringCommand = "" ;


    /**
     * True for two seconds after a first back press when ads are off. A second press inside that
     * window exits.
     */
    private boolean exitPending = false;
    /**
     * Looked up in setupUi; if it is null, the activity finishes there.
     */
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Created in onStart, or after a successful enable request, and stopped in onDestroy.
     */
    private BluetoothConnectionService bluetoothService = null;
    private CommandThread commandThread;

    private String connectedDeviceName = null;
    /**
     * Set true by MESSAGE_DEVICE_NAME and false by STATE_LISTEN or STATE_NONE. It picks the green
     * or red drawable whenever the connect button is rebound.
     */
    private boolean isConnected = false;
    private ArrayAdapter<String> deviceAdapter;


    //=================================================//
    // Bluetooth related code
    //=================================================//

    private void connectToDeviceFromIntent(final Intent data, boolean secure) {
        // Get the device MAC address
        String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

        // Get the BLuetoothDevice object
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

        // Attempt to connect to the device
        bluetoothService.connect(device, secure);
    }

    /**
     * Receives the service's callbacks on the main thread, so each case can update views and show
     * toasts directly.
     */
    private final Handler bluetoothHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    // For a state change, arg1 holds the new connection state.
                    switch (msg.arg1) {
                        // Reaching STATE_CONNECTED only recolours the button. isConnected is set
                        // later, when the device-name message arrives.
                        case STATE_CONNECTED:
                            connectButton.setBackground(ContextCompat.getDrawable(appContext, R.drawable.bluetooth_green));
                            break;
                        case STATE_CONNECTING:
                            Toast.makeText(appContext, "Connecting... ", Toast.LENGTH_SHORT).show();
                            break;
                        // STATE_LISTEN has no body and shares the STATE_NONE branch, so listening
                        // counts as disconnected.
                        case STATE_LISTEN:

                        case STATE_NONE:
                            isConnected = false ;
                            connectButton.setBackground(ContextCompat.getDrawable(appContext, R.drawable.bluetooth_red));
                            break;
                    }
                    break;
                case MESSAGE_READ:
                    final byte[] readBuf = (byte[]) msg.obj;
                    // Only the first arg1 bytes are valid. That prefix is decoded with the
                    // platform default charset.
                    final String readMessage = new String(readBuf, 0, msg.arg1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
                case MESSAGE_DEVICE_NAME:
                    // The device-name message is what marks the link as connected and records the
                    // peer's name for the toast.
                    isConnected = true ;
                    connectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    Toast.makeText(getApplicationContext(),
                            "Connected to "
                                    + connectedDeviceName, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case MESSAGE_TOAST:
                    Toast.makeText(getApplicationContext(),
                            msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };

    /**
     * Encodes the command with the platform default charset and passes the bytes to the service.
     * bluetoothService must already exist; it is created in onStart or after Bluetooth is enabled.
     */
    private void sendCommand(String m) {
        bluetoothService.write(m.getBytes());
    }

    /**
     * Turns an angle in -180..180 into one letter, one per 20-degree band around a centre band of
     * [-10,10) that keeps "K". The outermost bands are narrower: [-180,-170) and [170,180]. Only a
     * change of letter is transmitted. Examples: 45 lies in [30,50) and gives "M"; -95 lies in
     * [-110,-90) and gives "F"; 5 stays "K".
     */
    private void sendSteering(int val) {

        // The centre letter is the default, so any value outside -180..180 matches no branch and
        // also yields "K".
        String steering_val = "K" ;
         if (val >= -180 && val < -170 ){
             steering_val = "A" ;
        }
        else   if (val >= -170 && val < -150 ){
            steering_val = "B" ;
        }
        else   if (val >= -150 && val < -130 ){
            steering_val = "C" ;
        }
        else   if (val >= -130 && val < -110 ){
            steering_val = "E" ;
        }
        else   if (val >= -110 && val < -90){
            steering_val = "F" ;
        }
        else   if (val >= -90 && val < -70){
            steering_val = "G" ;
        }
        else   if (val >= -70 && val < -50){
            steering_val = "H" ;
         }
        else   if (val >= -50 && val < -30){
            steering_val = "I" ;
        }
        else   if (val >= -30 && val < -10){
            steering_val = "J" ;
        }
        else   if (val >= -10 && val < 10){
            // centre position keeps "K"
        }

        else   if (val >= 10 && val < 30){
            steering_val = "L" ;
        }
        else   if (val >= 30 && val < 50){
            steering_val = "M" ;
        }
        else   if (val >= 50 && val < 70){
            steering_val = "N" ;
        }
        else   if (val >= 70 && val < 90){
            steering_val = "O" ;
        }
        else   if (val >= 90 && val < 110){
            steering_val = "Q" ;
        }

        else   if (val >= 110 && val < 130){
            steering_val = "S" ;
        }
        else   if (val >= 130 && val < 150){
            steering_val = "T" ;
        }
        else   if (val >= 150 && val < 170){
            steering_val = "U" ;
        }
        else   if (val >= 170 && val <= 180){
            steering_val = "V" ;
        }


        // The wheel fires many progress events, and the return animation calls this on every
        // one-degree step, so only band changes reach the link and the label.
        if (!lastSteeringCommand.equals(steering_val)){

            System.out.println("______Steering_val_____ "+steering_val);
            sendCommand(steering_val);
            commandText.setText(steering_val);
            lastSteeringCommand = steering_val ;

        }

    }

    /**
     * The speed bar's step (0-9) arrives here multiplied by 10, so the gauge shows 0-90. The view
     * is looked up on every call rather than cached.
     */
    private void setSpeed(int s) {
        // get the speedometer instance from resource
        SpeedoMeterView speedometer = findViewById(R.id.speedometerview);
        speedometer.setSpeed(s, true);

    }
    //=================================================//
    // UI related code and other interpretation
    //=================================================//

    private void sendArrowCommand() {

        // Maps the four flags to one letter. A single direction gives F, B, R or L. Forward or
        // backward together with one side gives a diagonal: forward+right G, backward+right H,
        // backward+left I, forward+left J. Any other mix, including no button or opposing buttons,
        // gives S. Example: forward and left held gives J.
        if (forwardPressed && !backwardPressed && !leftPressed && !rightPressed){
            System.out.println("laosksdksldsdlds F");
            arrowCommandText.setText("F");
        }
        else if (!forwardPressed && backwardPressed && !leftPressed && !rightPressed){
            System.out.println("laosksdksldsdlds B");
            arrowCommandText.setText("B");
        }
        else if (!forwardPressed && !backwardPressed && !leftPressed && rightPressed){
            System.out.println("laosksdksldsdlds R");
            arrowCommandText.setText("R");
        }
        else if (!forwardPressed && !backwardPressed && leftPressed && !rightPressed){
            System.out.println("laosksdksldsdlds L");
            arrowCommandText.setText("L");
        }
        else if (forwardPressed && !backwardPressed && !leftPressed && rightPressed){
            System.out.println("laosksdksldsdlds G");
            arrowCommandText.setText("G");
        }
        else if (!forwardPressed && backwardPressed && !leftPressed && rightPressed){
            System.out.println("laosksdksldsdlds H");
            arrowCommandText.setText("H");
        }
        else if (!forwardPressed && backwardPressed && leftPressed && !rightPressed){
            System.out.println("laosksdksldsdlds I");
            arrowCommandText.setText("I");
        }
        else if (forwardPressed && !backwardPressed && leftPressed && !rightPressed){
            System.out.println("laosksdksldsdlds J");
            arrowCommandText.setText("J");
        }
        else {
            System.out.println("laosksdksldsdlds S");
            arrowCommandText.setText("S");
        }
        // The label must be set before this line because its text is the command sent. A command
        // goes out on every press and every release, even when the letter is unchanged.
        sendCommand(arrowCommandText.getText().toString());
    }

    /**
     * Attaches touch listeners to seven buttons. The four arrows update their press flag and
     * resend the combined command. The three gear buttons highlight themselves and send P, R or D
     * when released. Each listener returns true, so it keeps receiving the rest of the gesture.
     */
    private void setupDirectionButtons() {
        backwardButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only DOWN and UP change a flag. Moves and any other action return early without
                // sending, so dragging a finger does not repeat the command.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_out));
                    backwardPressed = true ;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_in));
                    System.out.println("laosksdksl 2");
                    backwardPressed = false ;

                } else {
                    return true;
                }
                sendArrowCommand();
                return true;
            }
        });

        // Same press and release handling as the backward button, applied to forwardPressed.
        forwardButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_out));
                    forwardPressed = true ;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_in));
                    System.out.println("laosksdksl 2");
                    forwardPressed = false ;

                } else {
                    return true;
                }
                sendArrowCommand();
                return true;
            }
        });
        leftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_out));
                    leftPressed = true ;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_in));
                    System.out.println("laosksdksl 2");
                    leftPressed = false ;

                } else {
                    return true;
                }
                sendArrowCommand();
                return true;
            }
        });
        // Same pattern again, applied to rightPressed.
        rightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_out));
                    System.out.println("laosksdksl 1");
                    rightPressed = true ;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_in));
                    System.out.println("laosksdksl 2");
                    rightPressed = false ;

                } else {
                    return true;
                }
                sendArrowCommand();
                return true;
            }
        });
        // A gear takes effect on release: the pressed gear gets its _select drawable, the other
        // two revert to plain, and its letter is sent and shown. On press, the rewarded ad manager
        // is consulted.
        driveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_out));
                    rewardedAdManager.maybeLoadAd();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_in));
                    driveButton.setBackgroundResource(R.drawable.auto_d_select);
                    parkButton.setBackgroundResource(R.drawable.auto_p);
                    reverseButton.setBackgroundResource(R.drawable.auto_r);
                    sendCommand("D");
                    commandText.setText("D");
                }
                return true;
            }
        });
        parkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_out));
                    rewardedAdManager.maybeLoadAd();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_in));
                    driveButton.setBackgroundResource(R.drawable.auto_d);
                    parkButton.setBackgroundResource(R.drawable.auto_p_select);
                    reverseButton.setBackgroundResource(R.drawable.auto_r);
                    sendCommand("P");
                    commandText.setText("P");
                }
                return true;
            }
        });
        reverseButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_out));
                    rewardedAdManager.maybeLoadAd();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_in));
                    driveButton.setBackgroundResource(R.drawable.auto_d);
                    parkButton.setBackgroundResource(R.drawable.auto_p);
                    reverseButton.setBackgroundResource(R.drawable.auto_r_select);
                    sendCommand("R");
                    commandText.setText("R");
                }
                return true;
            }
        });
    }

    /**
     * Wires the settings and connect buttons currently assigned. The settings button opens a
     * full-screen dialog for switching the view mode, help, removing ads and rating. A new mode is
     * stored at once but takes effect on screen only when the dialog's home button is released.
     */
    private void setupSettingsButtons() {
        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rewardedAdManager.maybeLoadAd();
                final Dialog settings_dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
                settings_dialog.setContentView(R.layout.settings_dialog);
                settings_dialog.show();
                final Button arrowLeft = settings_dialog.findViewById(R.id.settings_arrow_left);
                final Button arrowRight = settings_dialog.findViewById(R.id.settings_arrow_right);
                final Button homeButton = settings_dialog.findViewById(R.id.btn_home);
                LinearLayout help = settings_dialog.findViewById(R.id.help);
                LinearLayout remoteRemoveAd = settings_dialog.findViewById(R.id.remove_ads);
                LinearLayout rateUs = settings_dialog.findViewById(R.id.rate_us);
                final ProgressBar progressBar = settings_dialog.findViewById(R.id.simpleProgressBar);
                final ImageView viewImage = settings_dialog.findViewById(R.id.view_image);
                // The preview image follows the stored mode, not currentMode.
                viewImage.setImageResource(settings.getAppView() == steeringMode ? R.drawable.view_steering : R.drawable.view_arrow);

                arrowLeft.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_out));
                            rewardedAdManager.maybeLoadAd();
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_in));
                            // Both arrows toggle between the only two modes, so left and right
                            // behave the same. They read the stored value rather than currentMode,
                            // so repeated taps keep alternating.
                            if (settings.getAppView() == steeringMode) {
                                currentMode = arrowMode;
                                settings.setAppView(currentMode);
                                viewImage.setImageResource(R.drawable.view_arrow);
                            } else {
                                currentMode = steeringMode;
                                settings.setAppView(currentMode);
                                viewImage.setImageResource(R.drawable.view_steering);
                            }
                        }
                        return true;
                    }
                });
                arrowRight.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_out));
                            rewardedAdManager.maybeLoadAd();
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_in));
                            if (settings.getAppView() == steeringMode) {
                                currentMode = arrowMode;
                                settings.setAppView(currentMode);
                                viewImage.setImageResource(R.drawable.view_arrow);
                            } else {
                                currentMode = steeringMode;
                                settings.setAppView(currentMode);
                                viewImage.setImageResource(R.drawable.view_steering);
                            }
                        }
                        return true;
                    }
                });
                // Applies the stored mode: shows the matching panel, points connectButton and
                // settingsButton at that panel's buttons, and restores the connection colour. The
                // dialog closes after one second while the progress bar shows.
                homeButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_out));
                            rewardedAdManager.maybeLoadAd();
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            v.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.zoom_in));
                            currentMode = settings.getAppView();
                            progressBar.setVisibility(View.VISIBLE);

                            if (currentMode == steeringMode) {
                                steeringLayout.setVisibility(View.VISIBLE);
                                arrowLayout.setVisibility(View.GONE);
                                connectButton = findViewById(R.id.btn_connect);
                                settingsButton = findViewById(R.id.btn_settings);
                                System.out.println("asslskala if");
                            } else {
                                steeringLayout.setVisibility(View.GONE);
                                arrowLayout.setVisibility(View.VISIBLE);
                                connectButton = findViewById(R.id.btn_connect_arrow);
                                settingsButton = findViewById(R.id.btn_settings_arrow);
                                System.out.println("asslskala else");
                            }
                            // This must follow the reassignment above so that the listeners land
                            // on the buttons of the panel now visible.
                            setupSettingsButtons();
                            // The newly bound button keeps its own background, so the current
                            // connection colour is applied to it again.
                            connectButton.setBackground(isConnected ?
                                    ContextCompat.getDrawable(appContext, R.drawable.bluetooth_green)
                                    : ContextCompat.getDrawable(appContext, R.drawable.bluetooth_red));

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    settings_dialog.dismiss();
                                }
                            }, 1000);


                        }
                        return true;
                    }
                });
                // When ads are on, closing the help dialog triggers loadRewardedAd. When they are
                // off, no dismiss listener is attached.
                help.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog helpDialog = new HelpDialog(appContext);
                        helpDialog.show();
                        if (settings.getShowAds() == AppConstants.SHOW_AD) {
                            helpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    rewardedAdManager.loadRewardedAd();
                                }
                            });
                        }
                    }
                });
                // The remove-ads row is shown only while the stored ads flag equals
                // AppConstants.SHOW_AD.
                remoteRemoveAd.setVisibility(settings.getShowAds() == AppConstants.SHOW_AD ? View.VISIBLE : View.GONE);
                remoteRemoveAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        billingManager.launchPurchase();
                    }
                });
                rateUs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tries the store app's URI first. If no activity can handle it, the same
                        // search opens as a web URL.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + "Example+Publisher")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + "Example+Publisher")));
                        }
                    }
                });

            }
        });
        // Opens the device picker. Its result returns to onActivityResult under
        // REQUEST_CONNECT_DEVICE_INSECURE.
        connectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Launch the DeviceListActivity to give a list of devices to connect to

                Intent serverIntent = new Intent(MainActivity.this, DeviceListActivity.class);
                startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_INSECURE);
                rewardedAdManager.maybeLoadAd();
            }
        });
    }

    /**
     * Resolves view references and picks the visible panel from settings. The connect and settings
     * buttons come from whichever panel is active, so this must run before setupSettingsButtons
     * attaches their listeners.
     */
    private void bindViews() {
        speedBar = findViewById(R.id.seekBar);
        steeringImage = findViewById(R.id.steering);
        steeringWheel = findViewById(R.id.circle_seekbar);
        parkButton = findViewById(R.id.auto_p);
        reverseButton = findViewById(R.id.auto_r);
        driveButton = findViewById(R.id.auto_d);
        commandText = findViewById(R.id.txt_cmd);

        forwardButton = findViewById(R.id.btn_forword);
        backwardButton = findViewById(R.id.btn_backword);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        arrowCommandText = findViewById(R.id.txt_arrow_cmd);

        steeringLayout = findViewById(R.id.steering_view);
        arrowLayout = findViewById(R.id.arrow_view);

        if (settings.getAppView() == steeringMode) {
            connectButton = findViewById(R.id.btn_connect);
            settingsButton = findViewById(R.id.btn_settings);
            steeringLayout.setVisibility(View.VISIBLE);
            arrowLayout.setVisibility(View.GONE);
            System.out.println("asslskala if");
        } else {
            connectButton = findViewById(R.id.btn_connect_arrow);
            settingsButton = findViewById(R.id.btn_settings_arrow);
            steeringLayout.setVisibility(View.GONE);
            arrowLayout.setVisibility(View.VISIBLE);
            System.out.println("asslskala else");
        }
        // The button's colour reflects isConnected at bind time.
        connectButton.setBackground(isConnected ?
                ContextCompat.getDrawable(appContext, R.drawable.bluetooth_green)
                : ContextCompat.getDrawable(appContext, R.drawable.bluetooth_red));

        // Runs before setupSpeedBar adds its listener, so this initial value sends nothing.
        // Progress 5 is within the later max of 9, so it is kept, and the bar offers the ten steps
        // 0 to 9.
        speedBar.setProgress(5);
        speedBar.setMax(9);
    }

    /**
     * Each change shows the gauge at ten times the step and sends the step as a decimal string.
     * Example: step 7 sends "7" and shows 70. The fromUser flag is ignored, so programmatic
     * changes made after this listener is attached are sent too.
     */
    private void setupSpeedBar() {
        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                System.out.println("SSS " + i);
                setSpeed(i * 10);
                sendCommand(i + "");
                commandText.setText(i+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    /**
     * The service gets bluetoothHandler, so its callbacks arrive on the main thread.
     */
    private void createBluetoothService() {
        bluetoothService = new BluetoothConnectionService(this, bluetoothHandler);
    }

    /**
     * Shown on back press when ads are on. Four cards open other store listings, and the exit
     * button closes the screen.
     */
    private void showExitDialog() {
            final Dialog exit_dialog = new Dialog(MainActivity.this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
            // requireNonNull throws if the dialog has no window. The default window background is
            // replaced with a transparent colour.
            Objects.requireNonNull(exit_dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            exit_dialog.setContentView(R.layout.exit_dialog);
            CardView dedofi = exit_dialog.findViewById(R.id.dedofi);
            CardView gsm = exit_dialog.findViewById(R.id.gsm);
            CardView fbVideo = exit_dialog.findViewById(R.id.fb_video);
            CardView status = exit_dialog.findViewById(R.id.status);
            Button exit = exit_dialog.findViewById(R.id.btn_exit);

        dedofi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each card tries the store app's details URI first and falls back to the web
                // listing when no activity handles it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.nodemcuwificontroller")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.nodemcuwificontroller")));
                }
            }
        });
        gsm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.arduinogsmcontroller")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.arduinogsmcontroller")));
                }
            }
        });
        fbVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.video_downloader_for_facebook")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.video_downloader_for_facebook")));
                }
            }
        });
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.whatsapp_status_server")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.whatsapp_status_server")));
                }
            }
        });


            // The dialog is dismissed before finish() so its window is gone before the activity
            // finishes.
            exit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exit_dialog.dismiss();
                    MainActivity.this.finish();
                }
            });

            exit_dialog.show();
        }

    /**
     * Order matters. The stored mode must be read first, bindViews must assign the panel's buttons
     * before the three setup methods attach listeners, and the adapter check must pass before the
     * wheel is configured.
     */
    private void setupUi() {
        currentMode = settings.getAppView();
        bindViews();
        setupDirectionButtons();
        setupSpeedBar();
        setupSettingsButtons();

        // Start keep alive thread
        stopKeepAlive();
        // stopKeepAlive runs first so that a repeat call does not leave two timers running.
        startKeepAlive();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter the activity shows a toast, finishes, and skips the rest of
        // setup, including the steering wheel.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Coarse location is requested only when it is not already granted, with request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
        // The gauge starts at zero even though the speed bar's initial step is 5.
        setSpeed(0);

        if (deviceAdapter != null) {
            if (commandThread != null)
                commandThread.send("1");
            else {
                System.out.println("alssalsklskskl not connect ");
            }
        }


        // Progress text is formatted as a whole number with grouping separators.
        steeringWheel.setProgressTextFormat(new DecimalFormat("###,###,###,##0"));
        steeringWheel.setProgress(0);
        steeringWheel.setRingColor(Color.TRANSPARENT);
        steeringWheel.setOnCenterClickedListener(new CircularSeekBar.OnCenterClickedListener() {

            @Override
            public void onCenterClicked(CircularSeekBar parent, float maxProgress) {


            }
        });
        // Drives both the steering image and the steering commands from the wheel's progress.
        steeringWheel.setOnCircularSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(CircularSeekBar parent, float progress, boolean fromUser) {
                // Zero is not stored, so a reset to 0 leaves lastAngle at the angle where the
                // wheel was released.
                int pro = (int) progress;
                if (pro != 0)
                    lastAngle = pro;

                // When the user turns the wheel, the angle is applied directly, but only while
                // lastAngle is inside the allowed range. Otherwise the wheel is animated back to
                // the centre from lastAngle.
                if (fromUser) {

                    // User moves apply only while lastAngle is within ±MAX_STEERING_ANGLE. Beyond
                    // that, the image rotation (angle times ROTATION_SCALE) and the sent letter
                    // stay at the last in-range value.
                    if (lastAngle <= AppConstants.MAX_STEERING_ANGLE && lastAngle >= -AppConstants.MAX_STEERING_ANGLE) {
                        steeringImage.setRotation(pro * AppConstants.ROTATION_SCALE);
                        sendSteering( pro);
                    }

                } else{

                    // A one-element array lets the anonymous Runnable below change the angle it
                    // captured.
                    final int[] returnAngle = new int[1];
                    // Clamps the starting angle to ±MAX_STEERING_ANGLE; an angle inside the range
                    // is used as it is. Example: if lastAngle went past the maximum, the return
                    // starts from the maximum instead.
                    if (lastAngle >= AppConstants.MAX_STEERING_ANGLE){
                        returnAngle[0] = AppConstants.MAX_STEERING_ANGLE ;
                        System.out.println("sasaswqwqw 1 "+returnAngle[0]+ " "+lastAngle);}
                    else if(lastAngle > -AppConstants.MAX_STEERING_ANGLE){
                        returnAngle[0] = lastAngle ;
                        System.out.println("sasaswqwqw 3 "+ lastAngle);}
                    else{
                        returnAngle[0] = -AppConstants.MAX_STEERING_ANGLE ;
                        System.out.println("sasaswqwqw 2 "+returnAngle[0]+ " "+lastAngle);}

                    // Step the wheel back to the centre one degree at a time
                    Runnable rotateBack = new Runnable() {

                        // Each run moves one degree toward zero, rotates the image, calls
                        // sendSteering, and reschedules itself 10 ms later. It stops rescheduling
                        // once the angle reaches 0. Example: from 40 it takes 40 steps (about 400
                        // ms), and the link sees M while above 29 (if M was not already the last
                        // letter), then L, then K.
                        public void run() {

                            if (returnAngle[0]  < 0) {
                                returnAngle[0]=  returnAngle[0] + 1;

                                steeringImage.setRotation(returnAngle[0] * AppConstants.ROTATION_SCALE);
                                sendSteering(returnAngle[0]);
                                rotationHandler.postDelayed(this, 10);
                                System.out.println("asasass 1 " + returnAngle[0]);
                            } else if (returnAngle[0] > 0) {
                                returnAngle[0] = returnAngle[0] - 1;

                                steeringImage.setRotation(returnAngle[0] * AppConstants.ROTATION_SCALE);                            sendSteering(returnAngle[0]);
                                rotationHandler.postDelayed(this, 10);
                                System.out.println("asasass 2 " + returnAngle[0]);
                            }

                        }
                    };
                    // Starts the return at once. Every non-user progress change posts a new return
                    // runnable.
                    rotationHandler.post(rotateBack);

                }

            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                // Resets the wheel's progress to centre when the finger lifts. lastAngle keeps the
                // released angle because zero is never stored in it.
                seekBar.setProgress(0);

            }
        });
    }

    /**
     * Builds a fresh TimerTask on each call because a TimerTask cannot be scheduled twice. Its run
     * posts to keepAliveHandler, so the work happens on the main thread rather than the timer's
     * thread.
     */
    public void createKeepAliveTask() {
        //creates a new TimerTask instance
        keepAliveTask = new TimerTask() {
            @Override
            public void run() {
                keepAliveHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        };
    }

    /**
     * The first run comes after 20 seconds, then one every second. Each call creates a new Timer
     * with its own thread, so it should be paired with stopKeepAlive.
     */
    public void startKeepAlive() {
        timer = new Timer(); //creates a new timer
        createKeepAliveTask();
        timer.schedule(keepAliveTask, 20000, 1000);
    }

    /**
     * Both device-picker codes call connectToDeviceFromIntent with the same false flag. The
     * enable-Bluetooth result either creates the service or shows a toast and finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE_SECURE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    connectToDeviceFromIntent(data, false);
                }
                break;
            case REQUEST_CONNECT_DEVICE_INSECURE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    connectToDeviceFromIntent(data, false);
                }
                break;
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now enabled, so set up a session

                    createBluetoothService();

                } else {
                    // User did not enable Bluetooth or an error occurred
                    Toast.makeText(this, "bt_not_enabled_leaving",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
        }
    }

    /**
     * With ads on, back opens the exit dialog. Otherwise a second back press within two seconds
     * exits.
     */
    @Override
    public void onBackPressed() {

        if (settings.getShowAds() == AppConstants.SHOW_AD) {
            showExitDialog();
        } else {
            if (exitPending) {
                super.onBackPressed();
            } else {
                exitPending = true;
                Toast.makeText(this, "Click again to exit", Toast.LENGTH_SHORT).show();
                // Clears the flag after 2000 ms, so a later single press asks again.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }

    }

    /**
     * The fullscreen flag is set before setContentView. settings must exist before setupUi, which
     * reads the stored view mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        appContext = this;
        settings = new AppDatabaseHelper(appContext);
        setupUi();
        // billingManager and rewardedAdManager are created after setupUi. The listeners set up
        // there use them only when touched, after onCreate has returned.
        billingManager = new BillingManager(appContext);
        billingManager.initBillingClient();
        // rewardedAdManager checks the ads flag itself, so it exists with or without ads.
        rewardedAdManager = new RewardedAdManager(appContext);
    }

    /**
     * Stops the service if it was created and cancels the keep-alive timer, so its thread ends
     * with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stop the Bluetooth service
        if (bluetoothService != null) bluetoothService.stop();
        stopKeepAlive();
    }

    /**
     * Starts the service only when it reports STATE_NONE, so resuming does not restart a listen or
     * connection already in progress.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (bluetoothService != null) {
            // Only if the state is STATE_NONE, do we know that we haven't started already
            if (bluetoothService.getState() == STATE_NONE) {
                // Start the Bluetooth service
                bluetoothService.start();
            }
        }

    }

    /**
     * An existing service is reused in both branches, so this method creates it only when none
     * exists yet. BluetoothAdapter.enable() returns before the adapter has finished switching on.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // If BT is not on, enable it
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();

            if (bluetoothService != null) return;

        } else {

            if (bluetoothService != null) return;
        }

        createBluetoothService();
    }

    /**
     * Cancelling discards every scheduled task and ends the timer's thread. Setting the field to
     * null makes repeat calls do nothing.
     */
    public void stopKeepAlive() {
        if (timer != null) {
            timer.cancel(); //terminates this timer,discarding any currently scheduled tasks.
            timer = null;
        }
    }

    private class CommandThread extends Thread {

        public void send(String val) {

        }
    }
}
