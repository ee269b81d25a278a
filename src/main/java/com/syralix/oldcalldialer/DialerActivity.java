/*
 * Implements a rotary phone dial: the user drags a wheel image around its center, and releasing
 * after the drag reaches the stop zone appends a digit chosen by where the finger first touched.
 * getAngle and getQuadrant turn touch coordinates into degrees counterclockwise from the
 * right-hand horizontal, with y pointing up. rotateDialer applies each drag step to the shared
 * static Matrix, and the springBack runnable replays the recorded steps in reverse to return the
 * wheel. A touch that starts inside the central rectangle computed by callFunction calls the
 * entered number, first requesting call permission on newer platforms, while the star, hash, plus
 * and backspace images edit the text field directly.
 */
package com.syralix.oldcalldialer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class DialerActivity extends Activity {

    private ImageView base, dialer, typeStar, typeHash, typePlus, backspace;
    /**
     * Static, so these outlive activity recreation: onCreate resets the existing matrix instead of
     * allocating one, and decodes the original bitmap only while it is still null.
     */
    private static Matrix matrix;
    private static Bitmap imageOriginal, imageScaled;
    Bitmap imgBase;
    /**
     * downX and downY keep the ACTION_DOWN position; callFunction tests them against the call
     * rectangle.
     */
    private float downX, downY, lastAngle = 0, totalAngles = 0;
    private int dialerHeight, dialerWidth;
    /**
     * Five slots so getQuadrant's results 1 to 4 index it directly; getQuadrant never returns 0,
     * so slot 0 is never set.
     */
    private boolean[] quadrantTouched;
    /**
     * Snapshot of the field taken at ACTION_DOWN; the dialed digit is appended to this snapshot on
     * release.
     */
    private String prevVal;
    private boolean touchState = false;
    /**
     * Set when spring-back finishes while a finger is still down, so the next ACTION_UP only
     * re-enables dialing instead of reading a digit.
     */
    private boolean allowDialHanged = false;
    /**
     * Set when a gesture starts on the call rectangle; on release the base image is re-applied and
     * the flag cleared.
     */
    private boolean callPressed = false;

    BitmapFactory.Options bmOptions;
    EditText dialedNum;
    RelativeLayout dialerLayout;

    private AdView adView;
    private MyOnTouchListener dialerTouchListener;

    /**
     * Opens whatever URI string it receives through an ACTION_VIEW intent.
     */
    private void crossPromotion(String appAddress) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(appAddress));
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // requesting to turn the title OFF
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must come after requestWindowFeature, because window features cannot be requested once
        // content is set.
        setContentView(R.layout.main);
        base = findViewById(R.id.imgBase);

        bmOptions = new BitmapFactory.Options();
        // A sample size of 1 decodes the base image at full resolution.
        bmOptions.inSampleSize = 1;
        imgBase = BitmapFactory.decodeResource(getResources(), R.drawable.base, bmOptions);
        base.setImageBitmap(imgBase);

        dialedNum = findViewById(R.id.dialed_num);
        typeStar = findViewById(R.id.img_star);
        typeHash = findViewById(R.id.img_hash);
        typePlus = findViewById(R.id.img_plus);
        backspace = findViewById(R.id.img_backspace);

        typeStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendInDialed("*");
            }
        });

        typeHash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendInDialed("#");
            }
        });

        typePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendInDialed("+");
            }
        });

        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prevVal = dialedNum.getText().toString();
                // An empty field is left unchanged; otherwise the last character is dropped.
                if (!TextUtils.isEmpty(prevVal)) {
                    prevVal = prevVal.substring(0, prevVal.length() - 1);
                    dialedNum.setText(prevVal);
                }
            }
        });

        backspace.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press clears the whole field, and returning true keeps the click listener
                // from also firing.
                prevVal = dialedNum.getText().toString();
                if (!TextUtils.isEmpty(prevVal))
                    dialedNum.setText("");
                return true;
            }
        });

        dialerLayout = findViewById(R.id.center);

        // Set the dialer center image
        if (imageOriginal == null) {
            imageOriginal = BitmapFactory.decodeResource(this.getResources(), R.drawable.diallers);
        }

        // Create a new transformation matrix
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }

        // Initialize the array that will store the touched dialer quadrant
        // (true or false).
        quadrantTouched = new boolean[]{false, false, false, false, false};

        dialer = findViewById(R.id.imgdialler);

        // Set a touch listener on the dialer image view.
        dialerTouchListener = new MyOnTouchListener();
        dialer.setOnTouchListener(dialerTouchListener);

        // Apply dialer image size
        dialer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The global layout listener runs on every layout pass; this check makes the
                // scaling happen once, on the first pass where the view has nonzero size.
                if (dialerHeight == 0 || dialerWidth == 0) {
                    // Store the center dialer layout height and width.
                    dialerHeight = dialer.getHeight();
                    dialerWidth = dialer.getWidth();
                    // Create a new transformation matrix in order to apply a scale adapted
                    // to the device resolution.
                    Matrix resize = new Matrix();
                    // Both factors use the shorter view side, so a 300x300 image in a 600x800 view
                    // scales by 2 in each direction to 600x600.
                    resize.postScale((float) Math.min(dialerWidth, dialerHeight) / imageOriginal.getWidth(), (float) Math.min(dialerWidth, dialerHeight) / imageOriginal.getHeight());
                    imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0, imageOriginal.getWidth(), imageOriginal.getHeight(), resize, false);
                    // Translate the dialer image to the center of the layout.
                    float translateX = (dialerWidth / 2) - (imageScaled.getWidth() / 2);
                    float translateY = (dialerHeight / 2) - (imageScaled.getHeight() / 2);
                    // In that example translateX is 300 - 300 = 0 and translateY is 400 - 300 =
                    // 100, centering the square wheel; integer division drops odd halves.
                    matrix.postTranslate(translateX, translateY);

                    // Apply the scaled bitmap
                    dialer.setImageBitmap(imageScaled);
                    // Apply the transformation matrix
                    dialer.setImageMatrix(matrix);
                }
            }
        });

        // With an 800-pixel-high, 600-pixel-wide dialer these give a call rectangle from 280 to
        // 520 vertically and 198 to 402 horizontally.
        callButtonFromTopAndDown = 35;// percent of the dialer height above and below the call button
        callButtonFromLeftAndRight = 33;// percent of the dialer width left and right of the call button
        initAds();
    }

    /**
     * Builds a banner view, adds it to adLayout and starts loading; onPause, onResume and
     * onDestroy forward the lifecycle to it when it exists.
     */
    private void initAds() {
        LinearLayout adLayout = findViewById(R.id.adLayout);
        adView = new AdView(this);
        adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.adMobBanner));
        adLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending spring-back posts so the runnable does not rotate the dialer after the
        // activity is destroyed.
        dialerTouchListener.handler.removeCallbacks(dialerTouchListener.springBack);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Appends to the current field text and always returns true.
     */
    private boolean appendInDialed(String num) {
        prevVal = dialedNum.getText().toString();
        dialedNum.setText(prevVal + num);
        return true;
    }

    /**
     * Starts at -1 so the first drag step, even 0, is applied; rotateDialer overwrites it after
     * each rotation.
     */
    private int prevDegree = -1;
    private int angleCountBack = 0;
    float array[];
    private int anglesSize = 0;

    // Rotate the dialer.
    private void rotateDialer(float degrees) {
        // Stores the last step so ACTION_MOVE can skip repeats; springBack also writes it, with
        // negated steps.
        prevDegree = (int) degrees;
        // Rotates about the view center and composes onto the existing centering translation, so
        // the wheel turns in place.
        matrix.postRotate(degrees, dialerWidth / 2, dialerHeight / 2);
        dialer.setImageMatrix(matrix);
    }

    /**
     * Shifts the touch to center-based coordinates with y flipped, then maps asin by quadrant into
     * [0, 360): quadrant 1 gives 0 to 90, quadrants 2 and 3 give 180 minus asin (90 to 270),
     * quadrant 4 adds 360 to a negative asin (270 to 360). A touch straight above center gives
     * asin(1) = 90; a touch exactly at center gives 0/0, so the result is NaN.
     */
    private double getAngle(double xTouch, double yTouch) {
        double x = xTouch - (dialerWidth / 2d);
        double y = dialerHeight - yTouch - (dialerHeight / 2d);

        switch (getQuadrant(x, y)) {
            case 1:
                return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            case 2:
            case 3:
                return 180 - (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
            case 4:
                return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            default:
                return 0;
        }

    }

    /**
     * Points on the axes go to quadrant 1 or 4 when x is zero or positive, and y equal to zero
     * counts as the upper half.
     */
    private static int getQuadrant(double x, double y) {

        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {

            return y >= 0 ? 2 : 3;
        }

    }

    /**
     * Tracks one drag gesture: DOWN records the start, MOVE rotates in steps while the finger
     * moves clockwise short of the stop, UP starts the spring-back and dials a digit if the stop
     * was reached.
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        private double startAngle;
        /**
         * Angles strictly between 309 and 334 count as reaching the finger stop.
         */
        private double lockAngle = 319;

        private boolean isBaseReached = false;
        private boolean allowMove = true;
        private boolean rightDirection = true;
        private boolean allowDial = true;

        /**
         * Every applied rotation step in order, so springBack can undo them from last to first.
         */
        private ArrayList<Float> angles = new ArrayList<>();
        private Handler handler = new Handler();

        private double downAngle;
        private int index;

        /**
         * Each run undoes one recorded step by rotating by its negation and moves index down,
         * reposting itself every 20 ms until the first step is undone; steps of -5, -4, -6 are
         * undone as +6, +4, +5. When done it re-enables dialing if no finger is down, otherwise it
         * sets allowDialHanged for the next release.
         */
        private Runnable springBack = new Runnable() {
            @Override
            public void run() {
                rotateDialer(-angles.get(index));
                index--;

                if (index > -1) {
                    handler.postDelayed(springBack, 20);
                    return;
                } else {
                    if (!touchState)
                        allowDial = true;
                    else
                        allowDialHanged = true;
                }
            }
        };

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchState = true;
                    // While spring-back runs allowDial is false, so a new touch only updates
                    // touchState.
                    if (allowDial) {
                        prevVal = dialedNum.getText().toString();
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();

                        for (int i = 0; i < quadrantTouched.length; i++) {
                            quadrantTouched[i] = false;
                        }
                        isBaseReached = false;
                        // Get the down angle
                        startAngle = getAngle(downX, downY);
                        // downAngle stays fixed for the whole gesture and picks the digit on
                        // release; startAngle moves with each step.
                        downAngle = getAngle(downX, downY);
                        angles.clear();
                        // Cancels spring-back posts left over from an earlier gesture before a new
                        // drag begins.
                        handler.removeCallbacks(springBack);

                        // Every accepted press is checked against the call rectangle using the
                        // stored down position.
                        callFunction(dialedNum.getText().toString());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchState = true;
                    if (allowDial) {
                        // Get the current position (x,y)
                        float moveCurrentX = motionEvent.getX();
                        float moveCurrentY = motionEvent.getY();

                        // Get the current angle of the motion event
                        double currentAngle = getAngle(moveCurrentX, moveCurrentY);

                        // If current angle lies between lock angle, cancel move angle and prevent dialer from moving any further in that direction
                        if (currentAngle > lockAngle - 10 && currentAngle < lockAngle + 15) {
                            // Entering the stop zone latches isBaseReached and freezes rotation
                            // until the next release sets allowMove back to true.
                            isBaseReached = true;
                            allowMove = false;
                            break;
                        }

                        // Below lockAngle only a decreasing angle, that is clockwise motion, is
                        // accepted; at or above lockAngle, past the stop zone, motion is always
                        // accepted.
                        if (currentAngle < lockAngle) {
                            if (currentAngle < startAngle) {
                                rightDirection = true;
                            } else {
                                rightDirection = false;
                            }
                        } else {
                            rightDirection = true;
                        }
                        if (allowMove && rightDirection) {
                            // Start minus current is positive for clockwise motion, and positive
                            // postRotate degrees turn the image clockwise on screen. The step is
                            // truncated, so 100.7 to 95.2 gives 5; a step equal to the previous
                            // one is skipped without advancing startAngle, so the next move
                            // measures from the older angle.
                            float diff = (float) (startAngle - currentAngle);
                            int angleInt = (int) diff;
                            if (angleInt != prevDegree) {
                                diff = angleInt;
                                lastAngle = diff;
                                angles.add(diff);
                                rotateDialer(diff);
                                startAngle = currentAngle;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touchState = false;
                    if (!allowDialHanged) {
                        if (allowDial) {
                            allowMove = true;

                            // If no step was recorded there is no spring-back and allowDial stays
                            // true, so the digit check below is skipped.
                            index = angles.size() - 1;

                            if (index > -1) {
                                allowDial = false;
                                handler.postDelayed(springBack, 60);
                            }

                            // A digit is read only when the stop was reached and the wheel
                            // actually moved, since only then was allowDial just cleared.
                            if (isBaseReached && !allowDial) {
                                // Each digit owns a window of about 21 degrees of the starting
                                // angle, with gaps between windows; 1 wraps through zero and a
                                // start at 40 degrees dials 2. A start in a gap or near the stop
                                // shows a toast instead.
                                if ((downAngle > 356) || (downAngle < 17))/*ONE */ {
                                    dialedNum.setText(prevVal + "1");
                                    isBaseReached = false;


                                } else if ((downAngle > 29) && (downAngle < 50))/*TWO*/ {
                                    dialedNum.setText(prevVal + "2");
                                    isBaseReached = false;

                                } else if ((downAngle > 61) && (downAngle < 82))/*THREE*/ {
                                    dialedNum.setText(prevVal + "3");
                                    isBaseReached = false;

                                } else if ((downAngle > 93) && (downAngle < 114))/*FOUR*/ {
                                    dialedNum.setText(prevVal + "4");
                                    isBaseReached = false;

                                } else if ((downAngle > 122) && (downAngle < 143))/*FIVE*/ {
                                    dialedNum.setText(prevVal + "5");
                                    isBaseReached = false;

                                } else if ((downAngle > 154) && (downAngle < 175))/*SIX*/ {
                                    dialedNum.setText(prevVal + "6");
                                    isBaseReached = false;

                                } else if ((downAngle > 186) && (downAngle < 207))/*SEVEN*/ {
                                    dialedNum.setText(prevVal + "7");
                                    isBaseReached = false;

                                } else if ((downAngle > 215) && (downAngle < 236))/*EIGHT*/ {
                                    dialedNum.setText(prevVal + "8");
                                    isBaseReached = false;

                                } else if ((downAngle > 247) && (downAngle < 268))/*NINE*/ {
                                    dialedNum.setText(prevVal + "9");
                                    isBaseReached = false;

                                } else if ((downAngle > 279) && (downAngle < 300))/*ZERO*/ {
                                    dialedNum.setText(prevVal + "0");
                                    isBaseReached = false;
                                } else {
                                    Toast.makeText(DialerActivity.this, "Please dial on correct number", Toast.LENGTH_LONG).show();
                                    isBaseReached = false;
                                }
                            }
                            if (callPressed) {
                                // Re-applies the base image after a gesture that began on the call
                                // rectangle.
                                base.setImageBitmap(imgBase);
                                callPressed = false;
                            }
                        }
                    } else {
                        // The first release after a spring-back that finished while the finger was
                        // down only restores normal dialing.
                        allowDial = true;
                        allowDialHanged = false;
                    }
                    break;
            }
            // Set the touched quadrant to true
            quadrantTouched[getQuadrant(motionEvent.getX() - (dialerWidth / 2), dialerHeight - motionEvent.getY() - (dialerHeight / 2))] = true;
            // Returning true consumes the event, so this view keeps receiving the MOVE and UP
            // events of the gesture.
            return true;
        }
    }

    /*FOR CALL */
    private int callButtonLeft, callButtonRight, callButtonTop, callButtonDown, callButtonFromTopAndDown, callButtonFromLeftAndRight;

    /**
     * Rebuilds the call rectangle from the current dialer size and percentages, then tests the
     * stored down position against it. A press inside it with an empty field only shows a toast.
     * On Android M and later without CALL_PHONE it requests permission with code 25, and the call
     * is then placed from onRequestPermissionsResult.
     */
    private void callFunction(String dialedNumber) {
        // Compute the call button bounds from the dialer size.
        callButtonTop = dialerHeight * callButtonFromTopAndDown / 100;
        callButtonDown = dialerHeight - callButtonTop;
        callButtonLeft = dialerWidth * callButtonFromLeftAndRight / 100;
        callButtonRight = dialerWidth - callButtonLeft;

        if ((downX > callButtonLeft) && (downX < callButtonRight) && (downY > callButtonTop) && (downY < callButtonDown)) {
            callPressed = true;

            if (!TextUtils.isEmpty(dialedNumber)) {
                // Uri.encode escapes characters such as # and + so they survive inside the tel
                // URI.
                String uri = "tel:" + Uri.encode(dialedNumber);
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uri));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasCallPermission = checkSelfPermission(android.Manifest.permission.CALL_PHONE);

                    if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE, android.Manifest.permission.PROCESS_OUTGOING_CALLS}, 25);
                    } else {
                        startActivity(intent);
                    }
                } else {
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, "Please dial number to Call", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 25:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String uri = "tel:" + Uri.encode(dialedNum.getText().toString());
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Call Denied", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
