/*
 * Shows a short toast for each message ToastUtil posts: msg.what picks the text form, and the
 * Bundle entry under ToastUtil.KEY_MESSAGE gives the text. ToastUtil.application must be set
 * before a message arrives, since each toast uses it as its context.
 */
package com.symerio.musicbox.controller.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		Bundle data = msg.getData();
		String info = data.getString(ToastUtil.KEY_MESSAGE);
		switch (msg.what) {
		case ToastUtil.MSG_UNDER_DEVELOPMENT:
			Toast.makeText(ToastUtil.application, info + " 正在开发中，请期待下个版本", Toast.LENGTH_SHORT).show();
			break;
		case ToastUtil.MSG_ENTER:
			Toast.makeText(ToastUtil.application, "进入 " + info, Toast.LENGTH_SHORT).show();
			break;
		case ToastUtil.MSG_TIPS:
			Toast.makeText(ToastUtil.application, info, Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

}
