package com.velvarel.bluecom.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velvarel.bluecom.BluetoothService;
import com.velvarel.bluecom.R;
import com.velvarel.bluecom.command.CommandSender;

import java.util.ArrayList;
import java.util.List;

/**
 * a splash screen that searches for bluetooth devices and
 * then opens the main activity
 */
public class SplashActivity extends Activity {

	/**
	 * extra name to specify the device address
	 */
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	/**
	 * default bluetooth adapter
	 */
	BluetoothAdapter adapter;

	/**
	 * a device list dialog
	 */
	AlertDialog deviceDialog;

	/**
	 * records all devices discovered
	 */
	List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	/**
	 * posted with a delay when a discovery starts
	 */
	Runnable discoveryTimeout = new CancelDiscoveryTask(this);

	@SuppressLint("HandlerLeak")
	Handler handler = new SplashHandler(this);

	/**
	 * a service connection
	 */
	private ServiceConnection serviceConnection = new ScanServiceConnection(this);

	/**
	 * how many times the search has been retried
	 */
	int retryCount = 0;

	/**
	 * commander to send commands
	 */
	CommandSender commander;

	/**
	 * service client
	 */
	BluetoothService service;

	/**
	 * receiver for found devices and finished discovery
	 */
	private final BroadcastReceiver receiver = new DeviceDiscoveryReceiver(this);

	/**
	 * layout showing the search progress
	 */
	LinearLayout progressLayout;

	/**
	 * open the main activity and finish this one
	 */
	final void startMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * start a new discovery, cancelling a running one, and post the timeout runnable
	 */
	final void startScan() {
		Log.d("Scan", "startScan()");
		// A running discovery is cancelled so startDiscovery begins a fresh scan.
		if (this.adapter.isDiscovering()) {
			this.adapter.cancelDiscovery();
		}
		// The 10 second timeout runs CancelDiscoveryTask; it is posted before starting, so it
		// fires even if startDiscovery fails.
		this.handler.postDelayed(this.discoveryTimeout, 10000);
		this.adapter.startDiscovery();
	}

	final void clearDeviceDialog() {
		this.deviceDialog = null;
	}

	/**
	 * the connection is made: open the main activity once, though status frames may still
	 * arrive here before the main activity takes the handler over
	 */
	final void onConnected() {
		if (!this.isFinishing()) {
			this.startMainActivity();
		}
	}

	final void onConnectionFailed() {
		this.showConnectionLostDialog();
	}

	/**
	 * forget the devices found and their dialog, so that the next search starts afresh
	 */
	final void reconnect() {
		this.devices.clear();
		this.clearDeviceDialog();
	}

	/**
	 * ask whether to close bluetooth, as other devices are using it
	 */
	protected final void showDisconnectDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("还有其他设备在使用蓝牙，是否关闭？")
				.setPositiveButton("关闭", new BluetoothToggleListener(this))
				.setNegativeButton("取消", new CloseConnectionListener(this)).create().show();
	}

	/**
	 * show a dialog indicating no devices are found by the app
	 */
	protected final void showNoDeviceDialog() {
		// The progress view is hidden so that only the dialog is shown.
		this.progressLayout.setVisibility(View.GONE);
		new AlertDialog.Builder(this).setTitle("提示").setMessage("没有搜索到符合要求的设备，是否重新搜索?")
				.setPositiveButton("重新搜索", new RetryCountListener(this))
				.setNegativeButton(R.string.cancel, new ExitClickListener(this)).create().show();
	}

	/**
	 * scan failure dialog to notify user about the scan failure
	 */
	protected final void showScanFailedDialog() {
		// The progress view is hidden so that only the dialog is shown.
		this.progressLayout.setVisibility(View.GONE);
		new AlertDialog.Builder(this).setTitle("提示").setMessage("设备搜索失败，请确认蓝牙设备是否正常?")
				.setPositiveButton("确定", new FinishOnClickListener(this)).create().show();
	}

	/**
	 * show a list of devices for user to select
	 */
	protected final void showDeviceList() {
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_device_select, null);
		ListView deviceListView = (ListView) layout.findViewById(R.id.device_list);
		deviceListView.setAdapter(new DeviceListAdapter(this));
		deviceListView.setOnItemClickListener(new DeviceItemClickListener(this));
		this.deviceDialog = new AlertDialog.Builder(this).setTitle("选择一个设备进行连接").setView(layout)
				.setNegativeButton("取消", new ReconnectClickListener( this)).create();
		this.deviceDialog.show();
	}

	/**
	 * show a dialog when the connection is lost, unless the activity is finishing
	 */
	protected final void showConnectionLostDialog() {
		// A dialog cannot attach to the window of a finishing activity, so none is shown then.
		if (!this.isFinishing()) {
			new AlertDialog.Builder(this).setTitle(R.string.connection_lost_title).setMessage(R.string.connection_lost)
					.setPositiveButton(R.string.confirm, new DisconnectOnClickListener(this))
					.setOnCancelListener(new DisconnectOnCancelListener(this)).show();
		}
	}

	protected final void disconnectAndFinish() {
		// Commander is null until the service connects; the activity finishes either way.
		if (this.commander != null) {
			// disconnect commander
			this.commander.disconnect();
		}
		this.finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_splash);
		this.adapter = BluetoothAdapter.getDefaultAdapter();
		// Null means the device has no Bluetooth; the activity finishes without registering the
		// receiver or binding, which onDestroy mirrors by checking the adapter.
		if (this.adapter == null) {
			Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_LONG).show();
			this.finish();
		} else {
			//start the service
			BluetoothService.start(this);
			//bind to the service
			BluetoothService.bind(this, this.serviceConnection);
			// register broadcast actions for discovery
			this.registerReceiver(this.receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
			// One receiver is registered under two filters; the single unregisterReceiver in
			// onDestroy removes both.
			this.registerReceiver(this.receiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
			this.progressLayout = (LinearLayout) this.findViewById(R.id.ll_progress_show);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("DEMO", "destroy");
		if (this.adapter != null) {
			// receiver and service are only registered when bluetooth is supported
			this.unregisterReceiver(this.receiver);
			this.unbindService(this.serviceConnection);
			// Discovery belongs to the whole adapter and keeps running after the activity ends
			// unless it is cancelled.
			this.adapter.cancelDiscovery();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The adapter is non-null here, because finishing in onCreate skips onStart.
		if (!this.adapter.isEnabled()) {
			// enable() returning true only means switching on has started; it completes
			// asynchronously.
			if (!this.adapter.enable()) {
				Toast.makeText(this, "enable failed", Toast.LENGTH_LONG).show();
				this.finish();
			}
			// Posted only when Bluetooth was off at start; 6 * 1000 gives a 6 second wait.
			this.handler.postDelayed(new EmptyScanTimeoutTask(this), 6 * 1000);
		}
	}
}
