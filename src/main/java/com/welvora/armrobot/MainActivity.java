/*
 * Drives a robot screen with a rendered model view and joint and end-position readouts, and turns
 * button and menu actions into motion runs through a native motion object, RSApi_obj. User actions
 * post run indexes through sendMessageRSApiRun to the main-thread handler, which adds 100, 200 or
 * 300 by robot type. For the arm type, codes 100, 101 and 102 start homing, single-axis and
 * step-sequence worker threads. Each worker sends one set-motion call, then polls RSApi_obj every
 * 10 ms, copies the six current angles into the renderer's revisionPos and posts code 103 so the
 * UI thread rewrites the readouts. Static fields hold the state shared by the UI and the workers:
 * the robot type, the step table, the dialog's axis, velocity and angle, and the g_bEndThreads
 * flag. onCreate must create RSApi_obj before initStepSetting, and it also shows a notice popup
 * and starts loading an interstitial ad.
 */
package com.welvora.armrobot;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.welvora.armrobot.adapter.RSApiDefine;
import com.welvora.armrobot.object.StepSetting;
import com.welvora.armrobot.renderer.STLRenderer;
import com.welvora.armrobot.util.Log;
import com.welvora.armrobot.view.STLView;
import com.welvora.rsapi.JniRSApi;

public class MainActivity extends AppCompatActivity implements RSApiDefine {

    /**
     * Created only in setUpViewsArm or setUpViewsScara, so it stays null for any other robot type.
     * onResume, onPause and the move button check for null, while the worker threads and handler
     * code 103 use its stlRenderer directly.
     */
    public STLView stlView;

    String[] m_strTheta = new String[7];
    String[] m_strEndXYZT = new String[4];

    // 1 = arm, 2 = scara, 3 = delta
    public static int m_robot_type = 1;

    FloatingActionButton fab;
    FloatingActionButton move;
    FloatingActionButton homing;
    /**
     * ArmStepThreadFun uses this as its do-while condition, so when true the whole step table
     * repeats. Both init methods reset it to false, so a run makes one pass.
     */
    boolean m_bStepRotation = false;

    /**
     * Each *StartThreadFun method sets it to false before starting a worker. Workers test it at
     * the top of every poll and leave the loop when it is true.
     */
    public static boolean g_bEndThreads = true;    //쓰레드 종료를 위한 플래그 변수
    /**
     * One static table of 100 slots, shared by every instance of this activity. initStepSettingArm
     * replaces all 100 objects, and ArmStepThreadFun walks slots 0 to 99 in order, running only
     * those whose m_Enable is 1.
     */
    public static StepSetting m_stepSetting[] = new StepSetting[100];

    /**
     * Besides calling its methods, the code reads its public fields (current angles, end position,
     * in-position flag), which the workers read after each polling call.
     */
    JniRSApi RSApi_obj;

    /**
     * Set by the axis dialog from the spinner choice and the two text fields. Handler code 101
     * reads them and passes them to ArmAxisStartThreadFun, narrowing m_Axis to char, which keeps
     * any value from 0 to 65535.
     */
    public static int m_Axis;
    public static double m_Vel, m_Angle;

    /**
     * These are static, so they point at the views bound by the latest setUpViews call. Handler
     * code 103 writes them on the UI thread.
     */
    static TextView theta0, theta1, theta2, theta3, theta4, theta5, theta6, endX, endY, endZ, endT;
    /**
     * The move button toggles this. setRotate gets the value from before the flip.
     */
    boolean isChecked = false;
    /**
     * Tracks the play/pause button: true while a step run is requested. The homing button and
     * ToHoming clear it.
     */
    boolean m_running = false;
    /**
     * The request code passed to startActivityForResult when SettingActivity1 is opened.
     */
    public static final int CONFIG_RESULT_CODE = 32;

    private InterstitialAd mInterstitialAd;

    /**
     * This is built in a field initializer, which runs on the thread that constructs the activity
     * (the main thread), so the no-argument Handler handles messages on the main looper. Workers
     * post here so every view change happens on the UI thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Code 0 carries a native result code in arg1, which errorMsg turns into the toast
                // text.
                case 0:
                    Toast.makeText(MainActivity.this, errorMsg(msg.arg1), Toast.LENGTH_SHORT).show();
                    break;

                // Code 1 comes from the step thread, and ToHoming then posts run index 0.
                case 1:
                    ToHoming();
                    break;

                // Arm run codes are the run index plus 100: 0 starts homing, 1 a single-axis move,
                // 2 the step sequence.
                case 100:

                    Toast.makeText(MainActivity.this, "Arm Robot Homing...", Toast.LENGTH_SHORT).show();
                    ArmHomingStartThreadFun();
                    break;

                case 101:
                    Toast.makeText(MainActivity.this, "Arm Robot Axis Running...", Toast.LENGTH_SHORT).show();
                    // The cast keeps the numeric value of the spinner's axis, so 3 becomes the
                    // char with code 3.
                    ArmAxisStartThreadFun((char) m_Axis, m_Vel, m_Angle);
                    break;

                case 102:
                    Toast.makeText(MainActivity.this, "Arm Robot Step Running...", Toast.LENGTH_SHORT).show();
                    ArmStepStartThreadFun();
                    break;

                // Posted by a worker after each poll. Joint k is read from revisionPos[k+1][0], so
                // θ0 comes from row 1. %-10f prints six decimals left-aligned in at least ten
                // characters, so 0.0 shows as 0.000000 followed by two spaces.
                case 103:

                    theta0.setText("θ0 : " + String.format("%-10f", stlView.stlRenderer.revisionPos[1][0]));
                    theta1.setText("θ1 : " + String.format("%-10f", stlView.stlRenderer.revisionPos[2][0]));
                    theta2.setText("θ2 : " + String.format("%-10f", stlView.stlRenderer.revisionPos[3][0]));
                    theta3.setText("θ3 : " + String.format("%-10f", stlView.stlRenderer.revisionPos[4][0]));
                    theta4.setText("θ4 : " + String.format("%-10f", stlView.stlRenderer.revisionPos[5][0]));
                    theta5.setText("θ5 : " + String.format("%-10f", stlView.stlRenderer.revisionPos[6][0]));

                    // End positions are read from RSApi_obj's fields when the message is handled,
                    // while the angles come from the renderer rows the worker filled.
                    endX.setText("End X : " + String.format("%-10f", RSApi_obj.Arm_CurPos_X));
                    endY.setText("End Y : " + String.format("%-10f", RSApi_obj.Arm_CurPos_Y));
                    endZ.setText("End Z : " + String.format("%-10f", RSApi_obj.Arm_CurPos_Z));
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Called from worker threads. obtainMessage takes a pooled Message, and the toast is shown on
     * the UI thread through code 0.
     */
    public void sendMessageRSApiError(int value) {
        Message msg = mHandler.obtainMessage();
        msg.what = 0;
        msg.arg1 = value;
        mHandler.sendMessage(msg);
    }
    /**
     * Posts code 1 so ToHoming, which changes buttons, runs on the UI thread.
     */
    public void sendMessageRSApiHoming() {
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    /**
     * Offsets the run index by robot type. For example, with type 1, run index 2 posts 102 and
     * starts the step thread.
     */
    public void sendMessageRSApiRun(int i) {
        Message msg = mHandler.obtainMessage();
        if (m_robot_type == 1) {
            msg.what = i + 100;
        }
        else if (m_robot_type == 2) {
            msg.what = i + 200;
        }
        else if (m_robot_type == 3) {
            msg.what = i + 300;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Only the arm type has a step thread to stop. This interrupts it rather than setting
     * g_bEndThreads, so the thread ends at its current or next sleep.
     */
    public void stopStepMessageRSApiRun() {

        if (m_robot_type == 1) {
            ArmStepStopThreadFunc();
        }
    }

    /**
     * Must run after RSApi_obj exists, because the arm branch calls ArmInitPara on it. Other robot
     * types make no native call here.
     */
    public void initStepSetting() {
        if (m_robot_type == 1)
        {
            initStepSettingArm();
            // The native parameters are set up after the table is rebuilt and before any step
            // thread can call ArmSetStepMotion.
            RSApi_obj.ArmInitPara();
        }
        else if (m_robot_type == 3)
        {
            initStepSettingDelta();
        }
    }

    public void initStepSettingDelta() {

    }

    /**
     * Replaces all 100 slots with fresh StepSetting objects, then fills slots 0 to 5 through
     * initData. Slots 6 to 99 keep whatever state StepSetting's constructor gives them.
     */
    public void initStepSettingArm() {
        int i;

        // A step run makes a single pass unless something sets this back to true.
        m_bStepRotation = false;

        // STEP DATA
        for (i = 0; i < 100; i++)
            m_stepSetting[i] = new StepSetting();

        m_stepSetting[0].initData(300.0, 0.0, 925.0, 0.0, 900.0, 0.0, 925.0, 600.0, 100, 100, (byte) 0, (byte) 0, (byte) 0, 1000, (byte) 1);
        m_stepSetting[1].initData(595.0, 0.0, 725.0, 0.0, 900.0, 0.0, 725.0, 600.0, 100, 100, (byte) 0, (byte) 0, (byte) 0, 1000, (byte) 1);
        m_stepSetting[2].initData(650.0, 0.0, 525.0, 0.0, 900.0, 0.0, 525.0, 600.0, 100, 100, (byte) 0, (byte) 0, (byte) 0, 1000, (byte) 1);
        m_stepSetting[3].initData(800.0, 0.0, 450.0, 0.0, 900.0, 0.0, 450.0, 600.0, 100, 100, (byte) 0, (byte) 0, (byte) 0, 1000, (byte) 1);
        m_stepSetting[4].initData(500.0, 600.0, 700.0, 0.0, 500.0, 700.0, 700.0, 600.0, 100, 100, (byte) 0, (byte) 0, (byte) 0, 1000, (byte) 1);
        m_stepSetting[5].initData(595.0, 0.0, 425.0, 0.0, 900.0, 0.0, 425.0, 600.0, 100, 100, (byte) 0, (byte) 0, (byte) 0, 1000, (byte) 1);
    }

    /**
     * Builds the table the same way as initStepSettingArm, with six rows of different values and
     * no native call.
     */
    public void initStepSettingScara() {

        int i;

        m_bStepRotation = false;

        // STEP DATA
        for (i = 0; i < 100; i++)
            m_stepSetting[i] = new StepSetting();

        m_stepSetting[0].initData(400.0, 300.0, 100.0, 0.0, 0.0, 0.0, 0.0, 200.0, 100, 100, (byte) 0, (byte) 1, (byte) 0, 1000, (byte) 1);
        m_stepSetting[1].initData(-250.0, 300.0, 50.0, 180.0, 0.0, 0.0, 0.0, 200.0, 100, 100, (byte) 0, (byte) 2, (byte) 0, 1000, (byte) 1);
        m_stepSetting[2].initData(400.0, 500.0, 75.0, 0.0, 0.0, 0.0, 0.0, 200.0, 100, 100, (byte) 0, (byte) 1, (byte) 0, 1000, (byte) 1);
        m_stepSetting[3].initData(400.0, -400.0, 0.0, 0.0, 0.0, 0.0, 0.0, 200.0, 100, 100, (byte) 0, (byte) 2, (byte) 0, 1000, (byte) 1);
        m_stepSetting[4].initData(-100.0, -100.0, 25.0, 0.0, 0.0, 0.0, 0.0, 200.0, 100, 100, (byte) 0, (byte) 2, (byte) 0, 1000, (byte) 1);
        m_stepSetting[5].initData(350.0, 350.0, 0.0, 0.0, 0.0, 0.0, 0.0, 200.0, 100, 100, (byte) 0, (byte) 2, (byte) 0, 1000, (byte) 1);
    }


    /**
     * A native method.
     */
    public native String stringFromJNI();

    /**
     * Order matters here: the notice popup opens first, then the buttons are wired, RSApi_obj is
     * created before initStepSetting calls into it, and the model view is built last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The load starts now, so the ad may be ready by the time the settings item is chosen.
        loadInterstitialAd();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        eventDialog();

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new FloatingActionButton.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing interrupts the step thread and shows the homing button again. Starting
                // hides it and posts run index 2, which becomes code 102 for the arm.
                if(m_running) {
                    fab.setImageResource(R.drawable.ic_play);
                    homing.setVisibility(View.VISIBLE);
                    stopStepMessageRSApiRun();
                }
                else {
                    fab.setImageResource(android.R.drawable.ic_media_pause);
                    homing.setVisibility(View.GONE);
                    sendMessageRSApiRun(2);
                }
                // Flipped after either branch, so the next tap takes the other branch.
                m_running = !m_running;
            }
        });

        move = (FloatingActionButton) findViewById(R.id.move);
        move.setOnClickListener(new FloatingActionButton.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no model view the tap does nothing.
                if (stlView != null) {
                    // setRotate gets the state from before the flip, and the toast and icon below
                    // describe the new state.
                    stlView.setRotate(isChecked);
                    isChecked = !isChecked;
                    if(isChecked) {
                        Toast.makeText(MainActivity.this, "Move State", Toast.LENGTH_SHORT).show();
                        move.setImageResource(android.R.drawable.stat_notify_sync_noanim);
                    }
                    else {
                        Toast.makeText(MainActivity.this, "Rotation State", Toast.LENGTH_SHORT).show();
                        move.setImageResource(R.drawable.ic_move);
                    }
                }
            }
        });

        homing = (FloatingActionButton) findViewById(R.id.homing);
        homing.setOnClickListener(new FloatingActionButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the play icon and flag, then posts run index 0, which becomes code 100
                // for the arm and starts homing.
                fab.setImageResource(R.drawable.ic_play);
                m_running = false;
                sendMessageRSApiRun(0);
            }
        });

        // Must exist before initStepSetting and before any handler message that starts a worker.
        RSApi_obj = new JniRSApi();

        initStepSetting();

        // Builds the readouts and model view for types 1 and 2. Any other type leaves stlView
        // null.
        setUpViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // stlView exists only after setUpViews has run for robot type 1 or 2.
        if (stlView != null) {
            Log.i("onResume");
            STLRenderer.requestRedraw();
            stlView.onResume();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (stlView != null) {
            Log.i("onPause");
            stlView.onPause();
        }
    }
    @Override
    protected void onDestroy() {
        // The notice popups can't be cancelled, so they are closed with the screen.
        if (eventDialog != null) {
            eventDialog.dismiss();
        }
        // eventDialog1 is set only by event1Dialog, so it can be null here.
        if (eventDialog1 != null) {
            eventDialog1.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The interstitial is shown only if it has already loaded. Either way the settings screen
        // opens, and request code 32 tags its result.
        if (id == R.id.action_settings) {//환경설정
            if (mInterstitialAd.isLoaded())
                mInterstitialAd.show();

            Intent intent = new Intent(getApplicationContext(),
                    SettingActivity1.class);
            startActivityForResult(intent, CONFIG_RESULT_CODE);
            return true;
        }
        else if (id == R.id.action_axis_motion) {//구동 시험

            // Only robot types 1 and 2 have an axis dialog. Any other type falls through to the
            // superclass call.
            if (m_robot_type == 1) {
                final View dialogView = getLayoutInflater().inflate(R.layout.dialog_arm_axismotion, null);
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setTitle("Axis Motion");
                ad.setIcon(android.R.drawable.ic_menu_rotate);
                ad.setView(dialogView);
                ad.setPositiveButton("Run", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Empty or non-numeric text is reported and nothing runs; decimals such
                        // as "90.5" are taken as they are.
                        try {
                            // If the velocity parses but the angle does not, m_Vel already holds
                            // the new value when the toast shows, though nothing runs.
                            m_Vel = Double.valueOf(
                                    ((EditText) dialogView.findViewById(R.id.dialog_arm_vel)).getText().toString()).doubleValue();

                            m_Angle = Double.valueOf(
                                    ((EditText) dialogView.findViewById(R.id.dialog_arm_angle)).getText().toString()).doubleValue();
                        } catch (NumberFormatException e) {
                            Toast.makeText(MainActivity.this, "Invalid input value!!!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Run index 1 becomes code 101 for the arm, and the handler then reads
                        // m_Axis, m_Vel and m_Angle on the UI thread.
                        sendMessageRSApiRun(1);
                    }
                });
                ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog adlg = ad.create();
                // Taps outside the dialog do not close it, but Cancel and the back key still do.
                adlg.setCanceledOnTouchOutside(false);

                // The entries come from R.array.axis_arm, and each chosen entry is parsed as an
                // integer axis number.
                Spinner spinnerAxis = (Spinner) dialogView.findViewById(R.id.dialog_arm_spinnerAxis);

                ArrayAdapter<CharSequence> ad1 = ArrayAdapter.createFromResource(
                        this, R.array.axis_arm, android.R.layout.simple_spinner_item);
                ad1.setDropDownViewResource(R.layout.spinner_dropdown_item_align);
                spinnerAxis.setAdapter(ad1);
                spinnerAxis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Parses the item text, so "2" gives 2. m_Axis keeps its previous value
                        // until a selection event arrives.
                        m_Axis = Integer.valueOf(parent.getItemAtPosition(position).toString());
                        Log.i("m_ArmAxis:" + m_Axis);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                ((EditText) dialogView.findViewById(R.id.dialog_arm_vel)).setText("600");
                ((EditText) dialogView.findViewById(R.id.dialog_arm_angle)).setText("90");
                // The defaults of 600 and 90 are filled in before the dialog shows, so pressing
                // Run without edits uses them.
                adlg.show();
                return true;
            }
            else if (m_robot_type == 2) {

                // Same flow as the arm dialog, with its own layout, axis list and defaults of 200
                // and 90. The dialog_scara_position field also feeds m_Angle.
                final View dialogView = getLayoutInflater().inflate(R.layout.dialog_scara_axismotion, null);
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setTitle("Axis Motion");
                ad.setIcon(android.R.drawable.ic_menu_rotate);
                ad.setView(dialogView);
                ad.setPositiveButton("Run", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            m_Vel = Double.valueOf(
                                    ((EditText) dialogView.findViewById(R.id.dialog_scara_vel)).getText().toString()).doubleValue();

                            m_Angle = Double.valueOf(
                                    ((EditText) dialogView.findViewById(R.id.dialog_scara_position)).getText().toString()).doubleValue();
                        } catch (NumberFormatException e) {
                            Toast.makeText(MainActivity.this, "Invalid input value!!!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // For this robot type, run index 1 becomes code 201.
                        sendMessageRSApiRun(1);
                    }
                });
                ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog adlg = ad.create();
                adlg.setCanceledOnTouchOutside(false);

                Spinner spinnerAxis = (Spinner)dialogView.findViewById(R.id.dialog_scara_spinnerAxis);
                ArrayAdapter<CharSequence> ad1 = ArrayAdapter.createFromResource(
                        this, R.array.axis_scara, android.R.layout.simple_spinner_item);
                ad1.setDropDownViewResource(R.layout.spinner_dropdown_item_align);
                spinnerAxis.setAdapter(ad1);
                spinnerAxis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        m_Axis = Integer.valueOf(parent.getItemAtPosition(position).toString());

                        Log.i("m_Axis:" + m_Axis);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                ((EditText)dialogView.findViewById(R.id.dialog_scara_vel)).setText("200");
                ((EditText)dialogView.findViewById(R.id.dialog_scara_position)).setText("90");
                adlg.show();
                return true;
            }
        }


        // Any other item, and the axis item for other robot types, goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Type 3 and any other value build no views, which leaves stlView null.
     */
    public void setUpViews() {
        if (m_robot_type == 1) {
            setUpViewsArm();
        }
        else if (m_robot_type == 2) {
            setUpViewsScara();
        }
    }

    /**
     * Binds nine arm readouts (θ0 to θ5 and End X, Y, Z), all starting at zero, then adds the
     * model view. Handler code 103 later rewrites these labels.
     */
    private void setUpViewsArm() {
        theta0 = (TextView) findViewById(R.id.theta_0);
        theta0.setTextColor(Color.WHITE);
        theta0.setText("θ0 : " + String.format("%-10f", 0.0f));

        theta1 = (TextView) findViewById(R.id.theta_1);
        theta1.setTextColor(Color.WHITE);
        theta1.setText("θ1 : " + String.format("%-10f", 0.0f));

        theta2 = (TextView) findViewById(R.id.theta_2);
        theta2.setTextColor(Color.WHITE);
        theta2.setText("θ2 : " + String.format("%-10f", 0.0f));

        theta3 = (TextView) findViewById(R.id.theta_3);
        theta3.setTextColor(Color.WHITE);
        theta3.setText("θ3 : " + String.format("%-10f", 0.0f));

        theta4 = (TextView) findViewById(R.id.theta_4);
        theta4.setTextColor(Color.WHITE);
        theta4.setText("θ4 : " + String.format("%-10f", 0.0f));

        theta5 = (TextView) findViewById(R.id.theta_5);
        theta5.setTextColor(Color.WHITE);
        theta5.setText("θ5 : " + String.format("%-10f", 0.0f));

        endX = (TextView) findViewById(R.id.end_x);
        endX.setTextColor(Color.WHITE);
        endX.setText("End X : " + String.format("%-10f", 0.0f));

        endY = (TextView) findViewById(R.id.end_y);
        endY.setTextColor(Color.WHITE);
        endY.setText("End Y : " + String.format("%-10f", 0.0f));

        endZ = (TextView) findViewById(R.id.end_z);
        endZ.setTextColor(Color.WHITE);
        endZ.setText("End Z : " + String.format("%-10f", 0.0f));


        // Each call builds a new STLView for the current robot type and adds it to the frame.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.stlFrameLayout);
        stlView = new STLView(this, m_robot_type);
        frameLayout.addView(stlView);
        // An empty listener still marks the view as clickable.
        stlView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    /**
     * Binds θ0 to θ2, theta3 relabelled as Z, and four end values including End T, then adds the
     * model view the same way as the arm setup.
     */
    private void setUpViewsScara() {

        theta0 = (TextView) findViewById(R.id.theta_0);
        theta0.setTextColor(Color.WHITE);
        theta0.setText("θ0 : " + String.format("%-10f", 0.0f));

        theta1 = (TextView) findViewById(R.id.theta_1);
        theta1.setTextColor(Color.WHITE);
        theta1.setText("θ1 : " + String.format("%-10f", 0.0f));

        theta2 = (TextView) findViewById(R.id.theta_2);
        theta2.setTextColor(Color.WHITE);
        theta2.setText("θ2 : " + String.format("%-10f", 0.0f));

        theta3 = (TextView) findViewById(R.id.theta_3);
        theta3.setTextColor(Color.WHITE);
        theta3.setText("  Z : " + String.format("%-10f", 0.0f));

        endX = (TextView) findViewById(R.id.end_x);
        endX.setTextColor(Color.WHITE);
        endX.setText("End X : " + String.format("%-10f", 0.0f));

        endY = (TextView) findViewById(R.id.end_y);
        endY.setTextColor(Color.WHITE);
        endY.setText("End Y : " + String.format("%-10f", 0.0f));

        endZ = (TextView) findViewById(R.id.end_z);
        endZ.setTextColor(Color.WHITE);
        endZ.setText("End Z : " + String.format("%-10f", 0.0f));

        endT = (TextView) findViewById(R.id.end_t);
        endT.setTextColor(Color.WHITE);
        endT.setText("End T : " + String.format("%-10f", 0.0f));

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.stlFrameLayout);
        stlView = new STLView(this, m_robot_type);
        frameLayout.addView(stlView);
        stlView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    /**
     * Arm Robot Homing Thread
     **/
    public void ArmHomingStartThreadFun() {
        // Cleared before start so that the worker's first poll does not exit at once.
        g_bEndThreads = false;
        ArmHomingThreadFun thr1 = new ArmHomingThreadFun();
        // As a daemon thread it does not hold the runtime open on its own.
        thr1.setDaemon(true);
        thr1.start();
    }

    public void ArmAxisStartThreadFun(char AxisNo, double Vel, double targetPos) {
        g_bEndThreads = false;
        ArmAxisThreadFun thr1 = new ArmAxisThreadFun();
        // The values are set before start(), so the new thread sees them when run begins.
        thr1.setAxisValues(AxisNo, Vel, targetPos);
        thr1.setDaemon(true);
        thr1.start();
    }

    public void ArmStepStartThreadFun() {
        g_bEndThreads = false;
        // Kept in ArmStepthr so that ArmStepStopThreadFunc can interrupt it. Starting again
        // replaces the reference.
        ArmStepthr = new ArmStepThreadFun();
        ArmStepthr.setDaemon(true);
        ArmStepthr.start();
    }

    public void ArmStepStopThreadFunc() {
        if (ArmStepthr != null) {
            // The interrupt makes the current or next sleep throw InterruptedException. run
            // catches and logs it, so the thread ends without posting a homing request.
            ArmStepthr.interrupt();
            ArmStepthr = null;
        }
    }

    /**
     * Reached through code 1 on the UI thread. It shows play and homing and clears m_running
     * before posting run index 0.
     */
    public void ToHoming() {

        fab.setImageResource(android.R.drawable.ic_media_play);
        homing.setVisibility(View.VISIBLE);
        m_running = false;
        sendMessageRSApiRun(0);
    }

    /**
     * Maps native result codes 6205 to 6216 to fixed messages through chained conditionals. Any
     * other code, such as 42, gives "Error Code : 42".
     */
    public String errorMsg(int nResult)
    {
        return nResult == 6205 ? "Invalid approach value!!!" :
               nResult == 6206 ? "Invalid fold value!!!" :
               nResult == 6207 ? "Invalid scale value!!!" :
               nResult == 6208 ? "Invalid axis0 value!!!" :
               nResult == 6209 ? "Invalid axis1 value!!!" :
               nResult == 6210 ? "Invalid axis2 value!!!" :
               nResult == 6211 ? "Invalid axis3 value!!!" :
               nResult == 6212 ? "Invalid axis4 value!!!" :
               nResult == 6213 ? "Invalid axis5 value!!!" :
               nResult == 6214 ? "Invalid pos x value!!!" :
               nResult == 6215 ? "Invalid pos y value!!!" :
               nResult == 6216 ? "Invalid pos z value!!!" :
                                                  "Error Code : " + nResult;
    }
    /**
     * Arm Step Thread
     **/
    public ArmStepThreadFun ArmStepthr = null;

    /**
     * Runs the enabled steps in table order. Each step is one set call followed by a poll loop,
     * then a dwell before the next step.
     */
    class ArmStepThreadFun extends Thread {
        @Override
        public void run() {
          super.run();
            int i, rotateCount = 0;
            int eErrType;
            double[] posXYZT = new double[3];
          try {
            do {
              for (i = 0; i < 100; i++) {
                // Slots whose m_Enable is not 1 are skipped, with no call and no dwell.
                if (m_stepSetting[i].m_Enable == 1) {
                  // A non-zero result skips the poll loop, and the error path below runs.
                  eErrType = RSApi_obj.ArmSetStepMotion(m_stepSetting[i].m_TargetXYZT[0], m_stepSetting[i].m_TargetXYZT[1], m_stepSetting[i].m_TargetXYZT[2],
                                                        m_stepSetting[i].m_ViewXYZ[0], m_stepSetting[i].m_ViewXYZ[1], m_stepSetting[i].m_ViewXYZ[2],
                                                        m_stepSetting[i].m_AccTime, m_stepSetting[i].m_DecTime, m_stepSetting[i].m_Vel, m_stepSetting[i].m_ScurPer);
                  // The loop ends on the end flag, a non-zero poll result, or Arm_Inpos after an
                  // update. Each pass sleeps 10 ms, so it polls at most about 100 times per
                  // second.
                  while (eErrType == 0) {
                    Log.d("rotate count : " + rotateCount++);
                    // When the flag ends the loop, eErrType is still 0, so the step counts as done
                    // and its dwell still follows.
                    if (g_bEndThreads) break;
                    eErrType = RSApi_obj.ArmGetStepMotionNPos();
                    Log.d("eErrType : " + eErrType);
                    // A poll error requests homing here. The error toast and the exit follow after
                    // the loop.
                    if (eErrType != 0) {
                      sendMessageRSApiHoming();
                      break;
                    }

                    // Angles go into rows 1 to 6 of revisionPos as floats, the same rows that
                    // handler code 103 formats.
                    stlView.stlRenderer.revisionPos[1][0] = (float)RSApi_obj.Arm_CurAngle_0;
                    stlView.stlRenderer.revisionPos[2][0] = (float)RSApi_obj.Arm_CurAngle_1;
                    stlView.stlRenderer.revisionPos[3][0] = (float)RSApi_obj.Arm_CurAngle_2;
                    stlView.stlRenderer.revisionPos[4][0] = (float)RSApi_obj.Arm_CurAngle_3;
                    stlView.stlRenderer.revisionPos[5][0] = (float)RSApi_obj.Arm_CurAngle_4;
                    stlView.stlRenderer.revisionPos[6][0] = (float)RSApi_obj.Arm_CurAngle_5;
                    posXYZT[0] = RSApi_obj.Arm_CurPos_X;
                    posXYZT[1] = RSApi_obj.Arm_CurPos_Y;
                    posXYZT[2] = RSApi_obj.Arm_CurPos_Z;

                    // Code 103 carries no data. The handler reads the shared fields when it runs,
                    // so it shows whatever values are current at that moment.
                    mHandler.sendEmptyMessage(103);
                    sleep(10);
                    // Arm_Inpos is checked after the update has been posted, so the final position
                    // is shown before the loop ends.
                    if (RSApi_obj.Arm_Inpos)
                      break;
                  }
                  // The thrown exception leaves the do-while through the catch below, which skips
                  // the remaining steps and the final homing request.
                  if (eErrType != 0) {
                    sendMessageRSApiError(eErrType);
                    throw new Exception(String.valueOf(eErrType));
                  }
                  // Thread.sleep takes milliseconds, so a dwell of 1000 pauses one second.
                  sleep(m_stepSetting[i].m_DWell);
                }
              }

            } while (m_bStepRotation);

            // ToHoming resets the play button and posts run(0). With robot type 1 that becomes
            // message 100, which starts the homing thread.
            sendMessageRSApiHoming();

          } catch (Exception e) {
            Log.d("Exception : " + e.toString());
          }
        }
    }

    /**
     * Moves a single axis: it waits, sends one set-axis command, then polls like the step thread.
     * An error ends the loop with no toast and no homing request.
     */
    class ArmAxisThreadFun extends Thread {
        /**
         * Public fields filled by setAxisValues before start.
         */
        public char AxisNo;
        public double Vel;
        public double TargetPos;
        public void setAxisValues(char axisNo, double vel, double targetPos) {
            AxisNo = axisNo;
            Vel = vel;
            TargetPos = targetPos;
        }
        @Override
        public void run() {
            super.run();
            int eErrType;
            int rotateCount = 0;
            double[] posXYZT = new double[3];
            try {
                // A fixed 500 ms wait comes before the motion command.
                sleep(500);
                eErrType = RSApi_obj.ArmSetAxisMotion(AxisNo, Vel, TargetPos);
                Log.d("AxisNo : " + AxisNo);
                Log.d("Vel : " + Vel);
                Log.d("targetPos : " + TargetPos);
                // Same exit rules as the step loop: the end flag, a non-zero result or Arm_Inpos.
                while (eErrType == 0) {
                    Log.d("rotate count : " + rotateCount++);
                    if (g_bEndThreads) break;
                    eErrType = RSApi_obj.ArmGetAxisMotionNPos();
                    Log.d("eErrType : " + eErrType);
                    if (eErrType != 0) {
                        break;
                    }
                    stlView.stlRenderer.revisionPos[1][0] = (float)RSApi_obj.Arm_CurAngle_0;
                    stlView.stlRenderer.revisionPos[2][0] = (float)RSApi_obj.Arm_CurAngle_1;
                    stlView.stlRenderer.revisionPos[3][0] = (float)RSApi_obj.Arm_CurAngle_2;
                    stlView.stlRenderer.revisionPos[4][0] = (float)RSApi_obj.Arm_CurAngle_3;
                    stlView.stlRenderer.revisionPos[5][0] = (float)RSApi_obj.Arm_CurAngle_4;
                    stlView.stlRenderer.revisionPos[6][0] = (float)RSApi_obj.Arm_CurAngle_5;
                    posXYZT[0] = RSApi_obj.Arm_CurPos_X;
                    posXYZT[1] = RSApi_obj.Arm_CurPos_Y;
                    posXYZT[2] = RSApi_obj.Arm_CurPos_Z;
                    mHandler.sendEmptyMessage(103);

                    sleep(10);
                    if (RSApi_obj.Arm_Inpos) {
                        break;
                    }
                }
            } catch (Exception e) {
                Log.d("Exception : " + e.toString());
            }
        }
    }

    /**
     * Homing makes one ArmSetHome call, then runs the same poll-and-publish loop with no error
     * toast.
     */
    class ArmHomingThreadFun extends Thread {
        @Override
        public void run() {
            super.run();
            int eErrType;
            double[] posXYZT = new double[3];
            try {
            //초기위치 셋팅
                eErrType = RSApi_obj.ArmSetHome();
                // A non-zero result from ArmSetHome skips the loop entirely, and the thread ends
                // quietly.
                while (eErrType == 0) {
                    if (g_bEndThreads) break;
                    eErrType = RSApi_obj.ArmGetHomeNPos();
                    if (eErrType != 0) {
                        break;
                    }
                    stlView.stlRenderer.revisionPos[1][0] = (float)RSApi_obj.Arm_CurAngle_0;
                    stlView.stlRenderer.revisionPos[2][0] = (float)RSApi_obj.Arm_CurAngle_1;
                    stlView.stlRenderer.revisionPos[3][0] = (float)RSApi_obj.Arm_CurAngle_2;
                    stlView.stlRenderer.revisionPos[4][0] = (float)RSApi_obj.Arm_CurAngle_3;
                    stlView.stlRenderer.revisionPos[5][0] = (float)RSApi_obj.Arm_CurAngle_4;
                    stlView.stlRenderer.revisionPos[6][0] = (float)RSApi_obj.Arm_CurAngle_5;
                    posXYZT[0] = RSApi_obj.Arm_CurPos_X;
                    posXYZT[1] = RSApi_obj.Arm_CurPos_Y;
                    posXYZT[2] = RSApi_obj.Arm_CurPos_Z;
                    mHandler.sendEmptyMessage(103);

                    sleep(10);
                    if (RSApi_obj.Arm_Inpos) {
                        break;
                    }
                }
            } catch (Exception e) {
                Log.d("Exception : " + e.toString());
            }
        }
    }



    /**
     * Kept as fields so the click listeners and onDestroy can reach the dialogs after they are
     * built.
     */
    private Dialog eventDialog = null;
    private Dialog eventDialog1 = null;
    /**
     * Builds and shows the first notice popup. Its close button only dismisses it, while the image
     * and the download button dismiss it and open a market: URI through an ACTION_VIEW intent.
     */
    public void eventDialog() {

        View layout = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        layout = inflater.inflate(R.layout.activity_evnet_popup, null);

        ((TextView) layout.findViewById(R.id.title_popup)).setText("Notice");

        ((ImageButton) layout.findViewById(R.id.title_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the eventDialog field at click time, after it has been
                // assigned below.
                eventDialog.dismiss();
            }
        });

        ((ImageView) layout.findViewById(R.id.eventimg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventDialog.dismiss();
                // If no installed app handles the market: URI, startActivity throws
                // ActivityNotFoundException.
                MainActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=com.example.appone")));
            }
        });

        ((Button) layout.findViewById(R.id.download_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventDialog.dismiss();
                MainActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=com.example.appone")));
            }
        });

        // Not cancelable, so the back key and outside taps leave it open. Only its three controls
        // or onDestroy close it.
        eventDialog = new Dialog(this, R.style.CustomDialog);
        eventDialog.setContentView(layout);
        eventDialog.setCancelable(false);
        eventDialog.setCanceledOnTouchOutside(false);

        // setDialogAttribute also sets the transparent background, and the params it returns carry
        // the width and height.
        WindowManager.LayoutParams dialogLayout = setDialogAttribute(eventDialog);
        // Assigning flags replaces the copied ones, leaving FLAG_DIM_BEHIND as the only flag.
        // dimAmount 0.75 sets how strongly the screen behind is dimmed.
        dialogLayout.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialogLayout.dimAmount = 0.75f;
        eventDialog.getWindow().setAttributes(dialogLayout);
        eventDialog.show();
    }

    /**
     * Same structure as eventDialog, using its own layout and store URI, and stored in
     * eventDialog1.
     */
    public void event1Dialog() {

        View layout = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        layout = inflater.inflate(R.layout.activity_evnet1_popup, null);

        ((TextView) layout.findViewById(R.id.title_popup)).setText("Notice");

        ((ImageButton) layout.findViewById(R.id.title_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventDialog1.dismiss();
            }
        });

        ((ImageView) layout.findViewById(R.id.eventimg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventDialog1.dismiss();
                MainActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=com.example.apptwo")));
            }
        });

        ((Button) layout.findViewById(R.id.download_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventDialog1.dismiss();
                MainActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=com.example.apptwo")));
            }
        });

        eventDialog1 = new Dialog(this, R.style.CustomDialog);
        eventDialog1.setContentView(layout);
        eventDialog1.setCancelable(false);
        eventDialog1.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams dialogLayout = setDialogAttribute(eventDialog1);
        dialogLayout.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialogLayout.dimAmount = 0.75f;
        eventDialog1.getWindow().setAttributes(dialogLayout);
        eventDialog1.show();
    }


    /**
     * Copies the dialog's current window params so that fields not set here keep their values. The
     * caller applies the result.
     */
    private WindowManager.LayoutParams setDialogAttribute(Dialog dialog) {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams dialogLayout = new WindowManager.LayoutParams();
        dialogLayout.copyFrom(dialog.getWindow().getAttributes());
        // The width is the screen width minus 70 dp in pixels. For example, at 1080 px and density
        // 3.0, 1080 - 210 = 870 px.
        int dialogWidth = dm.widthPixels - (int) (dm.density * 70);
        int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogLayout.width = dialogWidth;
        dialogLayout.height = dialogHeight;

        // The dialog's own window is made transparent, so only its layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialogLayout;
    }


    /**
     * Creates the interstitial and starts its first load. It is shown only from the settings menu
     * item.
     */
    private void loadInterstitialAd() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");


        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }

        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

}
