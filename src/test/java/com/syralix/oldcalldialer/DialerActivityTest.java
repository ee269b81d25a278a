/*
 * Exercises DialerActivity under Robolectric, building and laying it out again before each test.
 * Tests feed touch events to the dial image and clicks to the symbol and backspace keys. They then
 * check the number text, the dial's image matrix, toasts, started intents and permission requests.
 * Touches are placed by angle and radius around the dial's centre, so the gesture tests depend on
 * which angles the activity treats as holes and as the finger stop. The main looper is idled after
 * a gesture so the spring-back finishes before the next gesture is meant to count.
 */
package com.syralix.oldcalldialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialerActivityTest {

    private ActivityController<DialerActivity> controller;
    private DialerActivity activity;
    private ImageView dial;
    private EditText number;

    @Before
    public void launch() {
        // setup() carries the activity through create, start, resume and visible, so the views
        // have the nonzero sizes that touch() divides up.
        controller = Robolectric.buildActivity(DialerActivity.class).setup();
        activity = controller.get();
        idle();
        dial = activity.findViewById(R.id.imgdialler);
        number = activity.findViewById(R.id.dialed_num);
    }

    @Test
    public void opensDialerWithoutTitle() {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(DialerActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        for (int id : new int[]{R.id.imgBase, R.id.img_star, R.id.img_hash, R.id.img_plus, R.id.img_backspace}) {
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        }
        // The dial drawable must be scaled to the shorter side and centred; a 400 by 300 view
        // gives side 300, x translation 50 and y translation 0, with 1 pixel of slack.
        int side = Math.min(dial.getWidth(), dial.getHeight());
        assertTrue(side > 0);
        assertEquals(side, dial.getDrawable().getIntrinsicWidth());
        float[] values = new float[9];
        dial.getImageMatrix().getValues(values);
        assertEquals((dial.getWidth() - side) / 2, values[Matrix.MTRANS_X], 1);
        assertEquals((dial.getHeight() - side) / 2, values[Matrix.MTRANS_Y], 1);
    }

    @Test
    public void bannerAdSitsInAdLayoutThroughPauseAndResume() {
        ViewGroup adLayout = activity.findViewById(R.id.adLayout);
        View ad = adLayout.getChildAt(0);
        assertTrue(ad instanceof AdView);
        // The banner is 50 dp tall, so at density 2 it must measure 100 pixels.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), ad.getHeight());
        // No assertion follows; pausing and resuming must simply not throw.
        controller.pause().resume();
    }

    private void idle() {
        // Advancing the paused main looper's clock runs posted and delayed work, such as the
        // spring-back animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private void touch(int action, double degrees, double radius) {
        // Angles run counterclockwise from the right-hand side as in maths; y is subtracted
        // because screen y grows downward. Radius 0 gives the exact centre.
        float x = (float) (dial.getWidth() / 2d + radius * Math.cos(Math.toRadians(degrees)));
        float y = (float) (dial.getHeight() / 2d - radius * Math.sin(Math.toRadians(degrees)));
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        dial.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags clockwise from a hole at the given angle, in 10 degree steps, until the finger stop. */
    private void dialFrom(double degrees) {
        // 0.4 of the shorter side keeps the finger on the ring of holes, inside the drawable that
        // spans that side.
        double radius = 0.4 * Math.min(dial.getWidth(), dial.getHeight());
        touch(MotionEvent.ACTION_DOWN, degrees, radius);
        double angle = degrees;
        do {
            // Adding 350 modulo 360 turns 10 degrees clockwise, for example 358 to 348 and 5 to
            // 355.
            angle = (angle + 350) % 360;
            touch(MotionEvent.ACTION_MOVE, angle, radius);
        } while (angle <= 309 || angle >= 334);
        touch(MotionEvent.ACTION_UP, angle, radius);
    }

    private void pressMiddle() {
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        touch(MotionEvent.ACTION_UP, 0, 0);
    }

    @Test
    public void dialingAppendsDigitsAndSpringsBack() {
        float[] atRest = new float[9];
        dial.getImageMatrix().getValues(atRest);

        // Per the assertion below, the hole near 358 degrees gives 1 and the one at 290 gives 0.
        dialFrom(358);
        idle();
        dialFrom(290);
        // The matrix is read before idling, while the dial is still turned, so it differs from the
        // rest position.
        float[] turned = new float[9];
        dial.getImageMatrix().getValues(turned);
        idle();

        assertEquals("10", number.getText().toString());
        float[] back = new float[9];
        dial.getImageMatrix().getValues(back);
        assertArrayEquals(atRest, back, 0.01f);
        // MSKEW_X changes with the rotation angle, so a change larger than 0.1 shows the dial
        // really turned.
        assertTrue(Math.abs(turned[Matrix.MSKEW_X] - atRest[Matrix.MSKEW_X]) > 0.1f);
    }

    @Test
    public void gestureWhileSpringingBackIsIgnoredAndTheNextCounts() {
        dialFrom(5);
        // No idle precedes this drag, so it lands during spring-back and must be ignored. The drag
        // from 70 then adds the 3 in 13.
        dialFrom(40);
        idle();
        dialFrom(70);
        idle();
        assertEquals("13", number.getText().toString());
    }

    @Test
    public void dialingFromBetweenHolesShowsToastAndAddsNothing() {
        number.setText("7");
        // 22 degrees falls between holes, so the existing 7 stays and a toast appears.
        dialFrom(22);
        idle();
        assertEquals("7", number.getText().toString());
        assertEquals("Please dial on correct number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortDragAfterTouchingTheStopAddsNothing() {
        double radius = 0.4 * Math.min(dial.getWidth(), dial.getHeight());
        // A tap at 320 degrees lands in the finger-stop range, and the 40 to 20 drag that follows
        // never reaches it. Neither gesture may add a digit.
        touch(MotionEvent.ACTION_DOWN, 320, radius);
        touch(MotionEvent.ACTION_MOVE, 320, radius);
        touch(MotionEvent.ACTION_UP, 320, radius);
        touch(MotionEvent.ACTION_DOWN, 40, radius);
        touch(MotionEvent.ACTION_MOVE, 20, radius);
        touch(MotionEvent.ACTION_UP, 20, radius);
        idle();
        assertEquals("", number.getText().toString());
    }

    @Test
    public void symbolKeysAppendTheirSymbol() {
        activity.findViewById(R.id.img_star).performClick();
        activity.findViewById(R.id.img_hash).performClick();
        activity.findViewById(R.id.img_plus).performClick();
        assertEquals("*#+", number.getText().toString());
    }

    @Test
    public void backspaceErasesLastCharacterAndLongClickClears() {
        View backspace = activity.findViewById(R.id.img_backspace);
        // Backspace on an empty field leaves it empty.
        backspace.performClick();
        assertEquals("", number.getText().toString());
        number.setText("123");
        backspace.performClick();
        assertEquals("12", number.getText().toString());
        backspace.performLongClick();
        assertEquals("", number.getText().toString());
    }

    @Test
    public void pressInMiddleCallsTheNumberWhenPermitted() {
        // With CALL_PHONE already granted, pressing the centre must start the call directly.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        number.setText("*21#5551234");
        pressMiddle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // * and # pass through unchanged. Both sides go through Uri.fromParts, so they compare the
        // same encoded form.
        assertEquals(Uri.fromParts("tel", "*21#5551234", null), call.getData());
    }

    @Test
    public void callWithoutPermissionAsksAndCallsOnGrantOrShowsDenied() {
        ShadowActivity shadow = shadowOf(activity);
        number.setText("42#");
        pressMiddle();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Request code 25 must match the code handed back on both results below.
        assertEquals(25, request.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Some activity is recorded as started here, but it must not be a call.
        assertNotEquals(Intent.ACTION_CALL, shadow.getNextStartedActivity().getAction());

        activity.onRequestPermissionsResult(25, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Call Denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        // The grant uses the number still in the field, 42#.
        activity.onRequestPermissionsResult(25, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.fromParts("tel", "42#", null), call.getData());
    }

    @Test
    public void pressInMiddleWithEmptyNumberAsksForOne() {
        // The field is empty after launch, so pressing the centre only asks for a number.
        pressMiddle();
        assertEquals("Please dial number to Call", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
