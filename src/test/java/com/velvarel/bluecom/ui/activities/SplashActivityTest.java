/*
 * Robolectric tests of the splash screen's start-up path: Bluetooth support, switching the adapter
 * on, a paired device that is not a chair, discovery and its retries, the list for several chairs,
 * and the connection that opens MainActivity. Chair.discovery broadcasts the found devices and
 * then the end of discovery, and each test reads the newest dialog's message and clicks its
 * buttons.
 */
package com.velvarel.bluecom.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarel.bluecom.R;
import com.velvarel.bluecom.stubs.Chair;
import com.velvarel.bluecom.stubs.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Chair chair = new Chair("M66", "00:11:22:33:44:55");

    @Before
    public void bluetoothOn() {
        Phone.bluetoothOn();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String message() {
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        Phone.idle();
    }

    @Test
    public void withoutBluetoothShowsToastAndFinishes() {
        // Without Bluetooth support a toast is shown and the splash finishes by itself.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        SplashActivity splash = Phone.start();
        assertEquals("设备不支持蓝牙", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void bluetoothOffIsEnabledAndNoChairShowsNoDeviceDialogAfterSixSeconds() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Phone.start();
        // The splash switches a disabled adapter on and shows no dialog straight away.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertNull(ShadowAlertDialog.getLatestDialog());
        // Moving the main looper's clock six seconds with no discovery result brings up the
        // no-device dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(message().startsWith("没有搜索到符合要求的设备"));
    }

    @Test
    public void otherPairedDeviceAsksToCloseAndCancelFinishes() {
        // A bonded device that is not a chair makes the splash ask to close it first; declining
        // finishes with a toast.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                Collections.singleton(new Chair("Headset", "00:11:22:33:44:66").device));
        SplashActivity splash = Phone.start();
        assertEquals("还有其他设备在使用蓝牙，是否关闭？", message());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("should close connection", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void searchKeepsOnlyChairsAndRetriesFiveTimesThenFails() {
        SplashActivity splash = Phone.start();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // Five rounds: a discovery that finds only a non-chair leaves devices empty and shows the
        // no-device dialog, whose positive button starts a new search.
        for (int retry = 1; retry <= 5; retry++) {
            Chair.discovery(new Chair("Headset", "00:11:22:33:44:66"));
            assertTrue(splash.devices.isEmpty());
            assertTrue(message().startsWith("没有搜索到符合要求的设备"));
            // Discovery is cancelled by hand so that isDiscovering() afterwards shows the retry
            // restarted it.
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            click(AlertDialog.BUTTON_POSITIVE);
            assertEquals(View.VISIBLE, splash.progressLayout.getVisibility());
            assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        }
        // A sixth empty discovery shows the no-device dialog again; this time its positive button
        // brings the search-failed dialog instead of a retry.
        Chair.discovery();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("设备搜索失败，请确认蓝牙设备是否正常?", message());
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noDeviceDialogCancelFinishes() {
        SplashActivity splash = Phone.start();
        Chair.discovery();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void severalChairsAreListedAndATapConnects() {
        Chair other = new Chair("M66", "00:11:22:33:44:77");
        SplashActivity splash = Phone.start();
        Chair.discovery(chair, other);
        // Two chairs open a list dialog instead of connecting; row 1 shows the second chair's name
        // in text1 and its address in text2.
        ListView list = dialog().findViewById(R.id.device_list);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("M66", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("00:11:22:33:44:77", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        // Tapping a row connects to that chair, and the splash finishes once MainActivity is
        // started.
        shadowOf(list).performItemClick(1);
        Phone.await(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingTheListShowsNoDeviceDialogAndForgetsTheChairs() {
        SplashActivity splash = Phone.start();
        Chair.discovery(chair, new Chair("M66", "00:11:22:33:44:77"));
        // Cancelling the list clears both devices and deviceDialog before the no-device dialog
        // appears.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(message().startsWith("没有搜索到符合要求的设备"));
        assertTrue(splash.devices.isEmpty());
        assertNull(splash.deviceDialog);
    }

    @Test
    public void oneChairConnectsAndOpensMainActivityOnce() {
        SplashActivity splash = Phone.start();
        // A single chair is connected to without any list.
        Chair.discovery(chair);
        Phone.await(splash::isFinishing);
        // a status frame that reaches the splash before MainActivity takes the handler over
        splash.handler.obtainMessage(2, new byte[16]).sendToTarget();
        Phone.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Only one MainActivity start is recorded, so the late frame does not open a second one.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // already connected: a new splash skips the search
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        // Discovery was cancelled just above, so the isDiscovering() check below cannot be left
        // over from the first splash.
        SplashActivity again = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertTrue(again.isFinishing());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void failedConnectionShowsConnectionLostDialogWhoseButtonFinishes() {
        // refuse() makes the socket's connect throw, so CommandSender's thread goes from state 2
        // to 0, its not-connected state, and sends what=0.
        chair.refuse();
        SplashActivity splash = Phone.start();
        Chair.discovery(chair);
        Phone.await(() -> ShadowAlertDialog.getLatestDialog() != null);
        assertEquals("与按摩椅的蓝牙连接已断开", message());
        assertEquals(0, splash.commander.getState());
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splash1ShowsConnectingThenOpensMainActivity() {
        Splash1Activity splash = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), Splash1Activity.class));
        // Splash1Activity shows the connecting text while it is still open.
        Phone.await(() -> "正在连接蓝牙设备".equals(splash.searchText.getText().toString()));
        assertFalse(splash.isFinishing());
        Phone.await(splash::isFinishing);
        // Once it finishes, its progress layout is gone and MainActivity has been started.
        assertEquals(View.GONE, splash.progressLayout.getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
