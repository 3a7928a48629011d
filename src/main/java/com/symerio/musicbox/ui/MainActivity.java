/*
 * Main screen host. On creation it loads the saved user in the background, shows the home
 * fragment, checks for updates and registers for connectivity changes. Between onStart and onStop
 * it binds to the player service and publishes the connected binder in SessionManager's static
 * field, where other screens read it. A back press first collapses an expanded player panel, then
 * pops fragments. Otherwise the user must press back a second time, and a delayed message is
 * posted to the handler.
 */
package com.symerio.musicbox.ui;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.symerio.musicbox.NetworkChangeReceiver;
import com.symerio.musicbox.ui.R;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.controller.util.ToastUtil;
import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.controller.logic.update.UpdateChecker;
import com.symerio.musicbox.model.SongInfo;
import com.symerio.musicbox.ui.service.ApolloService;
import com.symerio.musicbox.ui.service.ContextHolder;
import com.symerio.musicbox.ui.service.SessionManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 主UI类。
 */
public class MainActivity extends FragmentActivity implements ServiceConnection {
	protected final static String TAG = MainActivity.class.getSimpleName();

	/**
	 * Token returned by the bind in onStart; onStop needs it to unbind.
	 */
	private  ContextHolder musicService;
	
	static final int EXIT_DELAY_MSG = 0;

	private NetworkChangeReceiver networkReceiver;

	/**
	 * Set by the first back press at the root. While it is true, the next back press goes to the
	 * default handling.
	 */
	boolean exitPending = false;
	
	private final Handler exitHandler = new MainHandler(this);

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature must be requested before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		new AutoLoginTask().execute();
		
		setContentView(R.layout.activity_main);
		// Only on a fresh start. After recreation the fragment manager restores the home fragment
		// itself, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new HomeFragment()).commit();
		}
		
		UpdateChecker.checkForUpdate(this, false);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver = new NetworkChangeReceiver();
		// Registered here and unregistered in onDestroy; the two calls must stay paired across
		// these callbacks.
		registerReceiver(networkReceiver, filter);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	@Override protected void onStart() {
		musicService = SessionManager.bindToService(this, this);

		super.onStart();
	}

	@Override protected void onStop() {
		// Unbinds what onStart bound, whether or not the service has connected yet.
		if (musicService != null) {
			SessionManager.unbindFromService(musicService);
		}
		super.onStop();
	}

	@Override public void onServiceConnected(ComponentName name, IBinder service) {
		// The wrapped binder is stored in SessionManager, where BottomActionBar and other screens
		// read it. Free-data mode is then set to the result of isFreeNet(). A RemoteException is only
		// logged, and the service stays stored.
		SessionManager.apolloService = ApolloService.ApolloServiceStub.asInterface(service);
		try {
			SessionManager.apolloService.setFreeNet(NetworkChangeReceiver.isFreeNet());
		} catch (RemoteException e) {
			Logger.logException(e);
		}
	}

	@Override public void onServiceDisconnected(ComponentName name) {
		SessionManager.apolloService = null;
	}

	@Override public void onBackPressed() {
		// 如果播放器正展开，则先收缩起来。
		SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.slidingPanel);
		if (slidingLayout != null && slidingLayout.isExpanded()) {
			slidingLayout.collapsePane();
			return;
		}

		FragmentManager fragmentManager = getSupportFragmentManager();

		// Example: at the root with exitPending false, the first press shows the tip and posts the
		// message with a 2000 ms delay. A second press while exitPending is still true goes to
		// super.onBackPressed.
		if (fragmentManager.getBackStackEntryCount() > 0 || exitPending) {
			super.onBackPressed();
		} else {
			exitPending = true;
			ToastUtil.showTips("再点击一次退出程序！");
			exitHandler.sendEmptyMessageDelayed(EXIT_DELAY_MSG, 2000);
		}
	}
	
	@Override protected void onDestroy() {
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}
	
	final class AutoLoginTask extends GenericAsyncTask {
		@Override protected final Object doInBackground(Object... args) {
			// Runs off the main thread. onPostExecute casts the result to SongInfo, so
			// loadUserInfo must return that type or null.
			return MusicDataStore.loadUserInfo(MainActivity.this);
		}

		@Override protected final void onPostExecute(Object result) {
			Logger.d(TAG, "AutoLoginTask.onPostExecute");
			super.onPostExecute(result);
			SessionManager.setUserInfo((SongInfo) result);
		}
	}
}
