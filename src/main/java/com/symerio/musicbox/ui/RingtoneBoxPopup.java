/*
 * Bottom-anchored popup that lists actions for one playlist item, created and shown only through
 * the static show method. The constructor inflates the layout and makes the popup full width and
 * focusable. It installs a touch listener that closes the popup on taps above the option list,
 * then fills the list with one row per option, each followed by a divider. Each row's listener
 * passes its key to handleOption and then dismisses the popup. The only row built is the ringtone
 * box purchase, which needs a login and opens a confirmation dialog; the other known keys just
 * show a toast.
 */
package com.symerio.musicbox.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symerio.musicbox.R;
import com.symerio.musicbox.controller.logic.account.UserAccountLogic;
import com.symerio.musicbox.model.BaseResponse;
import com.symerio.musicbox.model.KeyValueList;
import com.symerio.musicbox.model.KeyValuePair;
import com.symerio.musicbox.model.Playlist;
import com.symerio.musicbox.ui.service.SessionManager;

import java.util.ArrayList;
import java.util.Iterator;

import panda.android.libs.AppUtils;

public class RingtoneBoxPopup extends PopupWindow {
    public String songKey;
    /**
     * Package-visible so the listener classes can reach the activity and the content view.
     */
    Activity activity;
    private LayoutInflater inflater;
    private LinearLayout optionsContainer;
    private Playlist songRes;
    private static final String TAG = RingtoneBoxPopup.class.getSimpleName();
    private View.OnClickListener itemClickListener = new ToastDismissListener(this);
    View contentView;

    /**
     * Private, so a popup is created only through show, which also displays it.
     */
    private RingtoneBoxPopup(Activity activity, Playlist songRes, String songKey) {
        super(activity);
        this.activity = activity;
        this.songRes = songRes;
        this.songKey = songKey;
        this.inflater = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View view = this.inflater.inflate(R.layout.option_act, null);
        this.contentView = view;
        this.optionsContainer = ((LinearLayout) view.findViewById(R.id.song_options_view_id));
        setContentView(view);
        // Full width, height fitted to the options.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key input, such as back, while it is shown.
        setFocusable(true);

        //设置弹出窗体的背景
        setBackgroundDrawable(new ColorDrawable(167772160));

        // The listener sits on the whole content view, not just the list, and decides by comparing
        // the touch height with the list's top.
        contentView.setOnTouchListener(new TouchDismissListener(this));
        // Runs last because rows are added to the container, which must already be looked up.
        populateOptions();
    }

    private void populateOptions() {
        // Without a playlist item there is nothing to offer, so the popup is dismissed and no rows
        // are added.
        if (this.songRes == null) {
            Log.d(TAG, "mSongRes = " + this.songRes);
            dismiss();
            return;
        }

        KeyValueList options;
        Playlist song = this.songRes;
        if (song == null)
            options = null;
        else {
            KeyValueList newOptions = new KeyValueList();
            newOptions.setPairs(new ArrayList());
            // The label embeds the track count divided by 100 as a double: a count of 250 shows
            // 2.5, and 300 shows 3.0, because String.valueOf of a double keeps at least one
            // decimal place.
            newOptions.getPairs().add(new KeyValuePair("lingyinhe", "设置联通铃音盒(" + String.valueOf(song.getTrackCount().intValue() / 100.0) + "元)"));
            options = newOptions;
        }
        Iterator<KeyValuePair> iterator = options.getPairs().iterator();


        // Each pair becomes one clickable text row followed by a divider image, so n options add
        // 2n child views.
        while (iterator.hasNext()) {
            KeyValuePair pair = iterator.next();
            final String optionKey = pair.getKey();

            View view = inflater.inflate(R.layout.popuptext, null);
            TextView textView = (TextView) view.findViewById(R.id.popupText);
            textView.setText(pair.getValue());
            // Each row's listener captures that row's key; the label is only for display.
            textView.setOnClickListener(new OptionClickListener(this, optionKey));

            this.optionsContainer.addView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView imageView = new ImageView(this.activity);
            imageView.setImageResource(R.drawable.action_bar_divider);
            this.optionsContainer.addView(imageView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * Keys are compared ignoring case. Only lingyinhe does more than show a toast, and only when
     * checkLogin returns true; an unknown key does nothing.
     */
    protected final void handleOption(String optionKey) {
        if ("xiazai_manfei".equalsIgnoreCase(optionKey)) {
            AppUtils.showToast(this.activity, "铃音盒不支持该功能！");
        } else if ("xiazai_huiyuan".equalsIgnoreCase(optionKey)) {
            AppUtils.showToast(this.activity, "铃音盒不支持该功能！");
        } else if ("xiazai_yicunzai".equalsIgnoreCase(optionKey)) {
            AppUtils.showToast(this.activity, "铃音盒不支持该功能！");
        } else if ("laidiansheng".equalsIgnoreCase(optionKey)) {
            AppUtils.showToast(this.activity, "铃音盒不支持该功能！");
        } else if ("duanxinsheng".equalsIgnoreCase(optionKey)) {
            AppUtils.showToast(this.activity, "铃音盒不支持该功能！");
        } else if ("xuanling".equalsIgnoreCase(optionKey)) {
            AppUtils.showToast(this.activity, "铃音盒不支持该功能！");
        } else if ("xuanling2".equalsIgnoreCase(optionKey)) {
            AppUtils.showToast(this.activity, "铃音盒不支持该功能！");
        } else if ("lingyinhe".equalsIgnoreCase(optionKey)) {
            if (SessionManager.checkLogin((FragmentActivity) this.activity)) {
                // The dialog receives the item id and a callback built from this popup, and it
                // decides what happens after confirmation.
                new ConfirmDialog(activity, songRes.getId(), "确认购买？", new AccountTaskCallback(this)).show();
            }
        } else if ("delete".equalsIgnoreCase(optionKey)) {
            AppUtils.showToast(this.activity, "这是铃音盒，不可删除");
        } else if ("praise".equalsIgnoreCase(optionKey)) {
            AppUtils.showToast(this.activity, "铃音盒不支持该功能！");
        }
    }

    private void confirmPurchase() {
        if (SessionManager.checkLogin((FragmentActivity) this.activity)) {
            new ConfirmDialog(activity, songRes.getId(), "确认购买？", new AccountTaskCallback(this)).show();
        }
    }

    /**
     * Anchors the popup to the home container at bottom centre with no offset, so the calling
     * activity must have a view with that id.
     */
    public static void show(Activity activity, Playlist songRes, String songKey) {
        new RingtoneBoxPopup(activity, songRes, songKey).showAtLocation((View) activity.findViewById(R.id.homeContainer), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    final class SetRingtoneTask extends ProgressTask {

        @Override
        protected final BaseResponse doInBackground(Object... params) {
            // Orders with the current session user and the item's name, not its id.
            return UserAccountLogic.orderRingtoneBox(SessionManager.getUser(), RingtoneBoxPopup.this.songRes.getName());
        }

        public SetRingtoneTask() {
            super(RingtoneBoxPopup.this.activity, "设置中");
        }

        @Override
        protected final void onPostExecute(Object result) {
            BaseResponse aResult = (BaseResponse) result;
            super.onPostExecute(aResult);
            // A null result shows nothing; any other result is reported by its message, whatever
            // its code.
            if (aResult != null) {
                AppUtils.showToast(RingtoneBoxPopup.this.activity, aResult.getMessage());
            }
        }
    }
}
