/*
 * Base for fragments that show a titled list screen with a back button. A factory method stores a
 * title and a list-info visibility flag in the fragment's argument bundle. onCreateView lets the
 * superclass build the view first, then applies the title and shows or hides the info panel.
 * Clicks on the back button pop the fragment back stack.
 */
package com.symerio.musicbox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public abstract class BaseTitledFragment extends AsyncLoadFragment {
    private static final String TAG = BaseTitledFragment.class.getSimpleName();

    private static final String TITLE_ARG = "title";
    private static final String SHOW_LIST_INFO_ARG = "show_list_info";

    /**
     * Replaces any earlier arguments on the given fragment and returns that same instance for
     * chaining.
     */
    public static Fragment withArguments(String title, boolean showListInfo, Fragment fragment) {
        Bundle args = new Bundle();
        args.putString(TITLE_ARG, title);
        args.putBoolean(SHOW_LIST_INFO_ARG, showListInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.album_songs5;
    }

    /**
     * Final and null, so subclasses cannot supply static texts through the superclass.
     */
    @Override
    public final int[] getTextIds() {
        return null;
    }

    @Override
    public final CharSequence[] getTexts() {
        return null;
    }

    @Override
    public int[] getClickableIds() {
        return new int[]{R.id.back2_button};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // getArguments() is used without a null check, so the fragment must have been built
        // through withArguments; each key is then applied only when present.
        Bundle args = getArguments();

        if (args.containsKey(TITLE_ARG)) {
            TextView titleTextView = (TextView) v.findViewById(R.id.album_songs_title);
            titleTextView.setText((CharSequence) args.get(TITLE_ARG));
        }

        if (args.containsKey(SHOW_LIST_INFO_ARG)) {
            View listInfoView = v.findViewById(R.id.album_song_panel);
            // The stored Boolean is unboxed; false uses GONE so the panel takes no layout space.
            if ((Boolean) args.get(SHOW_LIST_INFO_ARG)) {
                listInfoView.setVisibility(View.VISIBLE);
            } else {
                listInfoView.setVisibility(View.GONE);
            }
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back2_button:
                getFragmentManager().popBackStack();
                break;

            default:
                // Any other registered clickable id only shows a short placeholder toast.
                Toast.makeText(getActivity(), "test", Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
