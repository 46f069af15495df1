/*
 * Robolectric tests of the main screen over a live test connection; each test starts from a
 * SplashActivity that found one chair and opened MainActivity. The Chair writes status frames into
 * the RFCOMM socket, CommandSender cuts them into frames for the screen, and chair.received()
 * returns the command bytes written since its last call. Tests switch pages and check which views
 * show as pressed, where the seek bars sit and which frames a touch sends.
 */
package com.velvarel.bluecom.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velvarel.bluecom.BluetoothService;
import com.velvarel.bluecom.R;
import com.velvarel.bluecom.protocol.FrameCodec;
import com.velvarel.bluecom.stubs.Chair;
import com.velvarel.bluecom.stubs.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Chair chair = new Chair("M66", "00:11:22:33:44:55");
    private MainActivity main;

    /**
     * Runs before each test, so every test begins connected, with main set to the activity the
     * splash started.
     */
    @Before
    public void connect() {
        Phone.bluetoothOn();
        SplashActivity splash = Phone.start();
        Chair.discovery(chair);
        Phone.await(splash::isFinishing);
        main = Phone.next(splash);
    }

    /** The chair sends these status bytes; returns once the main screen has them. */
    private void status(int minutes, int seconds, int... bytes) {
        // The cast lets callers pass bytes above 0x7F, such as 0xC0, as plain ints; exactly eight
        // are read.
        byte[] status = new byte[8];
        for (int i = 0; i < 8; i++) {
            status[i] = (byte) bytes[i];
        }
        chair.sendStatus(status, minutes, seconds);
        // The wait ends only when the last parsed frame has these exact eight bytes and these
        // seconds, so a frame from an earlier step with other bytes or seconds does not count.
        Phone.await(() -> main.lastFrame != null && Arrays.equals(status, main.lastFrame.getPacket().getData())
                && main.lastFrame.getStatus().getSeconds() == seconds);
    }

    /** A view of the current page, or of the navigation bar. */
    private View view(int id) {
        // The current page is searched first, so an id used on several pages, such as
        // mechanical_strength, resolves to the view on the page now shown.
        View view = main.currentFragment == null ? null : main.currentFragment.getView().findViewById(id);
        return view != null ? view : main.findViewById(id);
    }

    private void page(int index) {
        main.setPage(index);
        Phone.idle();
    }

    private static void touch(View view, int action) {
        // A single-pointer event at (1, 1) with zero down and event times; only the action tells
        // press from release.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private void press(int id) {
        touch(view(id), MotionEvent.ACTION_DOWN);
        touch(view(id), MotionEvent.ACTION_UP);
        Phone.idle();
    }

    private static byte[] frames(byte[]... frames) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] frame : frames) {
            bytes.write(frame, 0, frame.length);
        }
        return bytes.toByteArray();
    }

    /**
     * One button press as CommandSender writes it: the code frame on press, then the startFrame on
     * release.
     */
    private static byte[] pressed(int code) {
        return frames(FrameCodec.buildFrame((byte) code), FrameCodec.startFrame);
    }

    private boolean isPressed(int id) {
        return view(id).isPressed();
    }

    @Test
    public void statusBytesAreCutIntoFramesAndShown() {
        // Checksum 0x48 = 3 + 2 + 3 + 0x40; status byte 0 is 3 and status byte 5 is 0x40.
        byte[] frame = {3, 2, 3, 0, 0, 0, 0, 0x40, 0, 0, 0, 0, 0, 0, 0, 0x48};
        // garbage, then a frame split across two reads
        chair.send(frames(new byte[] {0x11, 0x06, 0x22}, Arrays.copyOf(frame, 9)));
        // The first read holds 12 bytes; 0x06 is followed by 0x22, not 0x02, so the three garbage
        // bytes are dropped and 9 are kept, and these 7 complete the 16-byte frame.
        chair.send(Arrays.copyOfRange(frame, 9, 16));
        Phone.await(() -> main.lastFrame != null);
        assertTrue(isPressed(R.id.button_pause));
        assertTrue(isPressed(R.id.button_stop));
        assertTrue(isPressed(R.id.position_center));
        assertFalse(isPressed(R.id.position_upper_left));
    }

    @Test
    public void buttonsSendTheirCodeWhileHeldAndTheReleaseFrameAfter() {
        touch(main.findViewById(R.id.button_pause), MotionEvent.ACTION_DOWN);
        assertArrayEquals(FrameCodec.buildFrame((byte) 2), chair.received());
        touch(main.findViewById(R.id.button_pause), MotionEvent.ACTION_UP);
        assertArrayEquals(FrameCodec.startFrame, chair.received());
        page(1);
        SeekBar bar = (SeekBar) view(R.id.mechanical_strength);
        touch(bar, MotionEvent.ACTION_DOWN);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bar.getWidth(), 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth(), 1, 0));
        // Dragging the strength bar to its full width sends code 8 followed by its release frame.
        assertArrayEquals(pressed(8), chair.received());
        // Lifting a finger on the scroller sends the stop frame.
        touch(view(R.id.scroller), MotionEvent.ACTION_UP);
        assertArrayEquals(FrameCodec.stopFrame, chair.received());
        ViewPager pager = main.findViewById(R.id.pager);
        pager.beginFakeDrag();
        pager.fakeDragBy(-50);
        pager.endFakeDrag();
        // Only the first five bytes are compared, since a page change may write more after the
        // stop frame.
        assertArrayEquals(Arrays.copyOf(chair.received(), 5), FrameCodec.stopFrame);
    }

    @Test
    public void homePageOpensPagesAndTitleFollows() {
        ViewFlipper title = main.findViewById(R.id.fragment_title_bar);
        String[] titles = {"自动模式", "手动模式", "气压按摩", "更多"};
        int[] buttons = {R.id.auto_mode, R.id.manual_mode, R.id.air_massage, R.id.more};
        // Each round goes home first, so each home button is tried from page 0, opens page i + 1
        // and switches the title bar to its second child.
        for (int i = 0; i < 4; i++) {
            main.findViewById(R.id.button_home).performClick();
            Phone.idle();
            assertEquals(0, main.pager.getCurrentItem());
            assertEquals(0, title.getDisplayedChild());
            view(buttons[i]).performClick();
            Phone.idle();
            assertEquals(i + 1, main.pager.getCurrentItem());
            assertEquals(1, title.getDisplayedChild());
            assertEquals(titles[i], ((TextView) main.findViewById(R.id.fragment_title)).getText().toString());
        }
    }

    @Test
    public void aRecreatedMainScreenShowsStatusAndChangesPages() {
        // A fresh MainActivity that has gone through recreate(); the status below must reach this
        // new instance, not the one from connect().
        main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // 0x01 in status byte 5 lights the upper-left position on the home page.
        status(0, 0, 0, 0, 0, 0, 0, 0x01, 0, 0);
        assertTrue(isPressed(R.id.position_upper_left));
        page(1);
        // 0x02 in status byte 1 marks auto2 on the auto page.
        status(0, 0, 0, 0x02, 0, 0, 0, 0, 0, 0);
        assertTrue(isPressed(R.id.auto2));
    }

    @Test
    public void homePagePositionsShowStatusByteFiveAndSendTheirCodes() {
        // 0x0A in status byte 5 lights both lower positions, and neither upper one nor the center.
        status(0, 0, 0, 0, 0, 0, 0, 0x0A, 0, 0);
        assertFalse(isPressed(R.id.position_upper_left));
        assertTrue(isPressed(R.id.position_under_left));
        assertFalse(isPressed(R.id.position_upper_right));
        assertTrue(isPressed(R.id.position_under_right));
        assertFalse(isPressed(R.id.position_center));
        press(R.id.position_under_right);
        assertArrayEquals(pressed(36), chair.received());
    }

    @Test
    public void autoModeShowsStatus() {
        page(1);
        // This one status frame sets the auto buttons, shoulder position, air bag and both
        // intensity bars at once.
        status(0, 0, 0xC0, 0x81, 0, 0x82, 0, 0, 0, 0);
        assertTrue(isPressed(R.id.auto1));
        assertFalse(isPressed(R.id.auto2));
        assertTrue(isPressed(R.id.auto8));
        assertTrue(isPressed(R.id.shoulder_position));
        assertTrue(isPressed(R.id.air_bag));
        assertEquals(2, ((SeekBar) view(R.id.mechanical_strength)).getProgress());
        assertEquals(2, ((SeekBar) view(R.id.seek_bar_auto_mode_airbag_massage_intensity)).getProgress());
        press(R.id.auto5);
        assertArrayEquals(pressed(0x29), chair.received());
    }

    @Test
    public void manualModeShowsStatus() {
        page(2);
        // Status bytes 0, 2, 3, 4 and 7 are non-zero; lit and unlit buttons are both checked, so a
        // wrong mask shows either way.
        status(0, 0, 0x10, 0, 0x05, 0x24, 0x40, 0, 0, 0x08);
        assertTrue(isPressed(R.id.kneading));
        assertFalse(isPressed(R.id.tapping));
        assertTrue(isPressed(R.id.dual));
        assertTrue(isPressed(R.id.wide));
        assertFalse(isPressed(R.id.narrow));
        assertTrue(isPressed(R.id.manual_mode_hip));
        assertTrue(isPressed(R.id.spot_massage));
        assertTrue(isPressed(R.id.kneading_leg));
        assertFalse(isPressed(R.id.rolling_feet));
        assertEquals(3, ((SeekBar) view(R.id.mechanical_strength)).getProgress());
        press(R.id.area_change_under);
        assertArrayEquals(pressed(25), chair.received());
    }

    @Test
    public void airMassageShowsStatus() {
        page(3);
        // Only status bytes 4 (0x01) and 6 (0x12) are set; the page shows shoulder and hips, and a
        // strength bar at 3.
        status(0, 0, 0, 0, 0, 0, 0x01, 0, 0x12, 0);
        assertTrue(isPressed(R.id.shoulder));
        assertFalse(isPressed(R.id.arms));
        assertTrue(isPressed(R.id.hips));
        assertFalse(isPressed(R.id.feet));
        assertEquals(3, ((SeekBar) view(R.id.mechanical_strength)).getProgress());
        press(R.id.feet);
        assertArrayEquals(pressed(31), chair.received());
    }

    @Test
    public void morePageShowsRemainingTimeAndSendsMoreTimeAndDistemper() {
        page(4);
        status(5, 7, 0, 0, 0, 0, 0, 0, 0, 2);
        // 5 minutes and 7 seconds are shown padded to two digits each.
        assertEquals("05'07\"", ((TextView) view(R.id.text_more_time)).getText().toString());
        assertTrue(isPressed(R.id.more_distemper));
        touch(view(R.id.more_time), MotionEvent.ACTION_DOWN);
        assertTrue(isPressed(R.id.more_time_background));
        touch(view(R.id.more_time), MotionEvent.ACTION_UP);
        press(R.id.more_time_background);
        press(R.id.more_distemper);
        // The down and up on more_time and the press on its background each send code 37, and
        // distemper sends 38; received() holds all three since its last call.
        assertArrayEquals(frames(pressed(37), pressed(37), pressed(38)), chair.received());
    }

    @Test
    public void lostConnectionShowsDialogThenEveryActivityGoesBackAndNothingIsSent() {
        // Closing the chair's feed ends the app's read with end of stream, which CommandSender
        // turns into state 0 and message what=0.
        chair.leave();
        Phone.await(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog lost = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("与按摩椅的蓝牙连接已断开", shadowOf(lost).getMessage().toString());
        // Confirming the lost-connection dialog leads on to the exit question.
        lost.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals("确定要退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(R.id.position_center);
        // After the loss the state is 0, so CommandSender.write returns before writing and the
        // chair receives nothing.
        assertEquals(0, chair.received().length);
    }

    @Test
    public void exitAsksThenStopsTheServiceAndLogoOpensTheWebPage() {
        main.findViewById(R.id.iv_log_click).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http", browser.getData().getScheme());
        main.findViewById(R.id.button_exit).performClick();
        Phone.idle();
        // The exit button only asks; the activity stays until the positive button is pressed.
        assertFalse(main.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // Confirming both stops BluetoothService and finishes the screen.
        assertEquals(BluetoothService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksToExitBeforeTheServiceConnects() {
        // With the service unbindable it never connects, so the exit path is tried without the
        // service's commander.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothService.class));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Even with no service, a back press shows an exit dialog whose positive button finishes
        // the screen.
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertTrue(main.isFinishing());
    }
}
