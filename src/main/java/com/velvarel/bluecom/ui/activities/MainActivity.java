package com.velvarel.bluecom.ui.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velvarel.bluecom.BluetoothService;
import com.velvarel.bluecom.R;
import com.velvarel.bluecom.command.CommandSender;
import com.velvarel.bluecom.status.StatusFrame;
import com.velvarel.bluecom.ui.fragments.AirMassageFragment;
import com.velvarel.bluecom.ui.fragments.AutoModeFragment;
import com.velvarel.bluecom.ui.fragments.BaseFragment;
import com.velvarel.bluecom.ui.fragments.MainFragment;
import com.velvarel.bluecom.ui.fragments.ManualModeFragment;
import com.velvarel.bluecom.ui.fragments.MoreFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * main activity shows and controls the whole app UI
 *
 * <ul>
 * <li>fragment switching is based on pager
 * <li>the buttons of the navigation bar are handled by this activity
 * </ul>
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends BaseActivity {

	// maps button view ids to the command codes sent to the device
	private static SparseIntArray buttonCodes = new SparseIntArray();

	static {
		// Codes are sent as one byte by setButtonState.
		buttonCodes.put(R.id.button_stop, 1);
		buttonCodes.put(R.id.button_pause, 2);
		buttonCodes.put(R.id.auto1, 3);
		buttonCodes.put(R.id.auto2, 4);
		buttonCodes.put(R.id.auto3, 5);
		buttonCodes.put(R.id.auto4, 6);
		buttonCodes.put(R.id.auto5, 0x29);
		buttonCodes.put(R.id.auto6, 0x2a);
		buttonCodes.put(R.id.auto7, 0x2b);
		buttonCodes.put(R.id.auto8, 0x2c);
		buttonCodes.put(R.id.strength_sub, 7);
		buttonCodes.put(R.id.strength_add, 8);
		buttonCodes.put(R.id.shoulder_adjust_up, 9);
		buttonCodes.put(R.id.shoulder_adjust_down, 10);
		buttonCodes.put(R.id.shoulder_position, 11);
		buttonCodes.put(R.id.intensity_sub, 12);
		buttonCodes.put(R.id.intensity_add, 13);
		buttonCodes.put(R.id.kneading, 14);
		buttonCodes.put(R.id.tapping, 15);
		buttonCodes.put(R.id.shiatsu, 16);
		buttonCodes.put(R.id.dual, 17);
		buttonCodes.put(R.id.narrow, 18);
		buttonCodes.put(R.id.middle, 19);
		buttonCodes.put(R.id.wide, 20);
		buttonCodes.put(R.id.manual_mode_shoulder, 21);
		buttonCodes.put(R.id.manual_mode_back, 22);
		buttonCodes.put(R.id.manual_mode_hip, 23);
		buttonCodes.put(R.id.area_change_upper, 24);
		buttonCodes.put(R.id.area_change_under, 25);
		buttonCodes.put(R.id.kneading_leg, 26);
		buttonCodes.put(R.id.rolling_feet, 27);
		buttonCodes.put(R.id.shoulder, 28);
		buttonCodes.put(R.id.arms, 29);
		buttonCodes.put(R.id.hips, 30);
		buttonCodes.put(R.id.feet, 31);
		buttonCodes.put(R.id.position_upper_left, 32);
		buttonCodes.put(R.id.position_upper_right, 33);
		buttonCodes.put(R.id.position_center, 34);
		buttonCodes.put(R.id.position_under_left, 35);
		buttonCodes.put(R.id.position_under_right, 36);
		buttonCodes.put(R.id.more_time, 37);
		// Shares code 37 with more_time, so either view sends the same command.
		buttonCodes.put(R.id.more_time_background, 37);
		buttonCodes.put(R.id.more_distemper, 38);
		buttonCodes.put(R.id.spot_massage, 39);
		buttonCodes.put(R.id.air_bag, 40);
	}

	/**
	 * weakly referenced fragments, keyed by page name
	 */
	Map<String, WeakReference<BaseFragment>> fragmentRefs;

	/**
	 * current fragment displayed
	 */
	BaseFragment currentFragment;

	/**
	 * client service
	 */
	BluetoothService service;

	/**
	 * commander to send commands
	 */
	CommandSender commander;

	/**
	 * last status frame received
	 */
	StatusFrame lastFrame;

	/**
	 * whether to refresh the activity, to prevent button state unintentionally change
	 */
	private boolean shouldRefresh = true;

	/**
	 * view pager to display different fragments
	 */
	ViewPager pager;

	/**
	 * flipper to display titles for different fragments
	 */
	private ViewFlipper titleFlipper;

	/**
	 * text to display fragment title in a navigation bar
	 */
	private TextView titleText;

	/**
	 * a click listener
	 */
	private View.OnClickListener clickListener;

	/**
	 * a general touch listener
	 */
	private View.OnTouchListener touchListener;

	/**
	 * stop button, within navigation bar view
	 */
	private ImageButton stopButton;

	/**
	 * pause button, within navigation bar view
	 */
	private ImageButton pauseButton;

	/**
	 * page names, used as keys of the fragment references
	 */
	String[] pageNames = { "MainFragment", "AutoModeFragment", "ManualModeFragment", "AirMassageFragment", "MoreFragment" };

	/**
	 * Created with the activity so it exists before onCreate binds the service.
	 */
	private ServiceConnection serviceConnection = new BluetoothServiceConnection( this );

	@SuppressLint("HandlerLeak")
	protected Handler handler = new MainHandler( this );

	/**
	 * perform a simulated button press, which includes
	 * button press, sleep, and button release
	 *
	 * @param buttonId button id to press
	 */
	public final void pressButton(int buttonId) {
		// Blocks the calling thread for 100 ms between press and release; the release is still
		// sent if the sleep is interrupted.
		setButtonState(buttonId, true);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		setButtonState(buttonId, false);
	}

	/**
	 * send a button state to bluetooth to notify a state change
	 *
	 * @param buttonId the button id whose command code is sent
	 * @param state whether to press the button or release it
	 */
	public final void setButtonState(int buttonId, boolean state) {
		// Ids missing from the table, and any press made before the service connects, are dropped
		// without notice.
		if (buttonCodes.indexOfKey(buttonId) >= 0 && this.commander != null) {
			this.commander.sendButton((byte) buttonCodes.get(buttonId), state);
		}
	}

	/**
	 * update activity fragment UI upon getting a new status frame
	 *
	 * @param currentFrame current frame
	 */
	protected final void updateUi(StatusFrame currentFrame) {
		Log.d(MainActivity.class.getSimpleName(), "MainActivity refresh UI");
		// Flag byte 0 holds the navigation buttons: mask 2 is pause, mask 1 is stop, so 0x03 shows
		// both pressed. The mask gives a non-negative int even for a negative byte.
		byte buttonFlag = currentFrame.getStatus().getFlags()[0];
		// Skipped while refreshing is off, so a state reported by the device does not override a
		// button the user is working.
		if (this.isRefreshAllowed()) {
			this.pauseButton.setPressed((buttonFlag & 2) > 0);
			this.stopButton.setPressed((buttonFlag & 1) > 0);
		}
		if (this.currentFragment != null) {
			this.currentFragment.refresh(currentFrame);
		} else {
			// Before any page has been selected, the home page fragment from the weak reference
			// map is used, once the pager has put it there.
			WeakReference<BaseFragment> homeRef = this.fragmentRefs.get(this.pageNames[0]);
			this.currentFragment = homeRef == null ? null : homeRef.get();
			if (this.currentFragment != null) {
				this.currentFragment.refresh(currentFrame);
			}
		}
	}

	/**
	 * Synchronized together with isRefreshAllowed, so the flag is read and written under the same
	 * lock.
	 */
	public final synchronized void setShouldRefresh(boolean value) {
		Log.d( MainActivity.class.getSimpleName(), "set should refresh: " + value );
		this.shouldRefresh = value;
	}

	/**
	 * show the title for the selected page
	 *
	 * @param index page index to show
	 */
	protected final void showPage(int index) {
		// The flipper's child 0 is the home image and child 1 the text title; an index above 4
		// shows child 1 with the previous text.
		switch (index) {
		case 0:
			// home page index, don't show title, use image instead
			this.titleFlipper.setDisplayedChild(0);
			break;
		default:
			// other pages
			this.titleFlipper.setDisplayedChild(1);
			switch (index) {
			case 1:
				this.titleText.setText("自动模式");
				break;
			case 2:
				this.titleText.setText("手动模式");
				break;
			case 3:
				this.titleText.setText("气压按摩");
				break;
			case 4:
				this.titleText.setText("更多");
				break;
			}
			break;
		}
	}

	/**
	 * tell the commander to stop
	 */
	public final void stopAll() {
		if (this.commander != null) {
			this.commander.stop();
		}
	}

	public final void setPage(int index) {
		// Index 0 is not accepted here; the home page is reached through button_home, which sets
		// item 0 directly.
		if (index > 0 && index < this.pageNames.length) {
			this.pager.setCurrentItem(index, false);
		}
	}

	/**
	 * provide a way for child fragment to know if this activity should refresh UI
	 */
	public final synchronized boolean isRefreshAllowed() {
		Log.d( MainActivity.class.getSimpleName(), "should refresh: " + this.shouldRefresh );
		return this.shouldRefresh;
	}

	/**
	 * ask the user to confirm exiting on back button
	 */
	@Override
	public void onBackPressed() {
		// Asked also before the service connects, so the user can always leave.
		new AlertDialog.Builder(this).setTitle("提示").setMessage(R.string.exit_hint).setPositiveButton(R
				.string.exit, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				// The service is stopped before the activity finishes.
				stopService( new Intent( MainActivity.this, BluetoothService.class ) );
				MainActivity.super.onBackPressed();
			}
		}).setNegativeButton(R.string.cancel, null).create().show();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_main);
		this.fragmentRefs = new HashMap<String, WeakReference<BaseFragment>>();
		// Binding is asynchronous; commander stays null until onServiceConnected, so touches
		// before then send nothing.
		this.bindService(new Intent(this, BluetoothService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		this.clickListener = new View.OnClickListener() {// click listener shared by navigation bar buttons
			public final void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_exit:
					MainActivity.this.onBackPressed();
					break;
				case R.id.button_home:
					MainActivity.this.pager.setCurrentItem(0, false);
					break;
				case R.id.iv_log_click:
					Uri uri=Uri.parse("http://www.vendor.example/");
					Intent intent=new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
				}
			}
		};
		this.touchListener = new View.OnTouchListener() {
			public final boolean onTouch(View v, MotionEvent event) {
				int id = v.getId();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					MainActivity.this.setButtonState(id, true);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					MainActivity.this.setButtonState(id, false);
					break;
				default:
					break;
				}
				// Returning false lets the view handle the touch too, so its pressed look follows
				// the finger.
				return false;
			}
		};
		View layout = this.findViewById(R.id.navigation_bar);
		layout.findViewById(R.id.button_exit).setOnClickListener(this.clickListener);
		layout.findViewById(R.id.button_home).setOnClickListener(this.clickListener);
		layout.findViewById(R.id.button_pause).setOnTouchListener(this.touchListener);
		layout.findViewById(R.id.button_stop).setOnTouchListener(this.touchListener);
		//项目的log超链接进入到 链接的官网
		layout.findViewById(R.id.iv_log_click).setOnClickListener(this.clickListener);
		this.pauseButton = (ImageButton) layout.findViewById(R.id.button_pause);
		this.stopButton = (ImageButton) layout.findViewById(R.id.button_stop);
		this.pager = (ViewPager) this.findViewById(R.id.pager);
		this.pager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {
			public final int getCount() {
				return MainActivity.this.pageNames.length;
			}

			// Fragments are held only weakly; if a page's reference has been cleared, a new
			// fragment is created and replaces the map entry. A position above 4 stores a
			// reference to null.
			public final Fragment getItem(int position) {
				String pageName = MainActivity.this.pageNames[position];
				WeakReference<BaseFragment> weakRef = MainActivity.this.fragmentRefs.get(pageName);
				BaseFragment pageFragment = null;
				if (weakRef != null) {
					pageFragment = weakRef.get();
				}
				if (pageFragment == null) {
					Log.d(MainActivity.class.getSimpleName(), "frag not found, create a new one");
					switch (position) {
					case 0:
						pageFragment = new MainFragment();
						break;
					case 1:
						pageFragment = new AutoModeFragment();
						break;
					case 2:
						pageFragment = new ManualModeFragment();
						break;
					case 3:
						pageFragment = new AirMassageFragment();
						break;
					case 4:
						pageFragment = new MoreFragment();
						break;
					default:
						pageFragment = null;
						break;
					}
					MainActivity.this.fragmentRefs.put(pageName, new WeakReference<BaseFragment>(pageFragment));
				}
				return pageFragment;
			}

			// The fragment manager restores the pages of a recreated activity without getItem, so
			// every page the pager shows is put in the map here too.
			public final Object instantiateItem(ViewGroup container, int position) {
				Object pageFragment = super.instantiateItem(container, position);
				MainActivity.this.fragmentRefs.put(MainActivity.this.pageNames[position], new WeakReference<BaseFragment>((BaseFragment) pageFragment));
				return pageFragment;
			}
		});
		this.pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public final void onPageScrollStateChanged(int state) {
				super.onPageScrollStateChanged(state);
				// Refreshing is turned back on only once scrolling has settled.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					Log.d(MainActivity.class.getSimpleName(), "scroll state idel, set refresh true");
					MainActivity.this.setShouldRefresh(true);
				}
			}

			public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				super.onPageScrolled(position, positionOffset, positionOffsetPixels);
				// Once a drag passes 10 pixels the device is told to stop, on every scroll
				// callback past that point.
				if (positionOffsetPixels > 10 && MainActivity.this.commander != null) {
					MainActivity.this.commander.stop();
				}
			}

			public final void onPageSelected(int position) {
				MainActivity.this.showPage(position);
				// Taken from the weak reference map, so it is null if the page's fragment has been
				// collected.
				MainActivity.this.currentFragment = MainActivity.this.fragmentRefs.get(MainActivity.this.pageNames[position]).get();
			}
		});
		this.titleFlipper = (ViewFlipper) this.findViewById(R.id.fragment_title_bar);
		this.titleText = (TextView) this.findViewById(R.id.fragment_title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d( "DEMO", "destroy" );
		// Matches the bindService call in onCreate.
		this.unbindService( this.serviceConnection );
	}
}
