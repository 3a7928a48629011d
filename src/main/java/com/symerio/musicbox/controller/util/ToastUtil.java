/*
 * Queues toast messages to a static ToastHandler, which reads the text and message kind back out
 * of each Message. The file also has helpers that measure a view with unspecified or layout-param
 * specs. setApplication must run before any tip is shown, since the handler uses that context.
 */
package com.symerio.musicbox.controller.util;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.symerio.musicbox.controller.config.RequestConfig;

public class ToastUtil {

	/**
	 * Message kinds 0, 1 and 2, matched in the switch of ToastHandler.
	 */
	protected final static int MSG_UNDER_DEVELOPMENT = 0;
	protected final static int MSG_ENTER = MSG_UNDER_DEVELOPMENT + 1;
	protected final static int MSG_TIPS = MSG_ENTER + 1;

	private static final String TAG = ToastUtil.class.getSimpleName();

	/**
	 * Bundle key that both senders here and ToastHandler read, so the two sides stay in step if it
	 * changes.
	 */
	protected static String KEY_MESSAGE = "info";

	static Application application = null;

	public static void setApplication(Application application) {
		ToastUtil.application = application;
	}

	private static void sendUnderDevelopment(String info) {
		Message message = new Message();
		message.what = MSG_UNDER_DEVELOPMENT;
		Bundle data = new Bundle();
		data.putString(KEY_MESSAGE, info);
		message.setData(data);
		handler.sendMessage(message);
	}

	private static void sendEnter(String info) {
		Message message = new Message();
		message.what = MSG_ENTER;
		Bundle data = new Bundle();
		data.putString(KEY_MESSAGE, info);
		message.setData(data);
		handler.sendMessage(message);
	}

	/**
	 * Created during class initialization; the no-argument Handler constructor binds to that
	 * thread's looper, so toasts are shown there.
	 */
	private static Handler handler = new ToastHandler();

	public static void showTips(String tips) {
		Logger.d(TAG, "tips = " + tips);
		Message message = new Message();
		message.what = MSG_TIPS;
		Bundle data = new Bundle();
		data.putString(KEY_MESSAGE, tips);
		message.setData(data);
		handler.sendMessage(message);
	}

	/**
	 * 使用handler
	 */
	private static void showNetworkBusy() {
		showTips("网络不给力呀~~");
	}

	private static void showDevelopingTips(String info) {
		// Shows nothing unless RequestConfig.enabled is true.
		if (RequestConfig.enabled) {
			showTips("[开发使用]" + info);
		}
	}

	private static void measureUnspecified(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	private static void measureWithLayoutParams(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = 0;
		int childheightSpec = 0;

		// A parent spec of 0 is UNSPECIFIED with size 0, so a fixed lp.width gives an EXACTLY spec
		// of that width.
		childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);

		// Only a positive height is exact, for example 120 gives EXACTLY 120; 0 and the negative
		// MATCH_PARENT and WRAP_CONTENT fall to UNSPECIFIED.
		if (lp.height > 0) {
			childheightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else {
			childheightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthSpec, childheightSpec);
	}

}
