/*
 * Searches songs by keyword and quality channel and lists the results. The search button and the
 * keyboard's search action both create a SearchTask. That task disables the button, hides the
 * keyboard and shows a cancelable progress dialog, then calls SongRepository.searchSongs with the
 * keyword text and getSearchType. The results go into the list through SongResLoadTask.showSongs,
 * after which the dialog is dismissed and the button re-enabled. Cancelling the dialog cancels the
 * task and dismisses the progress.
 */
package com.symerio.musicbox.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.symerio.musicbox.R;
import com.symerio.musicbox.controller.constants.ChannelConstants;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.model.SongResponse;

import java.util.List;

import panda.android.libs.AppUtils;
import panda.android.libs.BaseFragment;
import panda.android.libs.DialogUtils;

/**
 * Searches songs by the input keyword.
 */
public final class SearchFragment extends BaseFragment {

     protected static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * These widget fields are set in onCreateView and read by SearchTask, so a task may only be
     * created after the view exists.
     */
    private EditText keywordInput;
    private RadioGroup qualityGroup;
    private ImageButton searchButton;

    /**
     * Create a new instance of the fragment.
     *
     * @return the instance of this fragment
     */
    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.search;
    }

    @Override
    public final int[] getTextIds() {
        return null;
    }

    @Override
    public final CharSequence[] getTexts() {
        return null;
    }

     @Override
    public final int[] getClickableIds() {
          // Only the button is registered here; the keyboard search path goes through
          // SearchEditorActionListener.
          return new int[] { R.id.button_search };
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        /* Get the widgets by id */
        this.searchButton = (ImageButton) rootView.findViewById(R.id.button_search);
        this.keywordInput = (EditText) rootView.findViewById(R.id.edit_keyword);
        this.qualityGroup = (RadioGroup) rootView.findViewById(R.id.quality_group);

        /* Set listener */
        keywordInput.setOnEditorActionListener(new SearchEditorActionListener(this, rootView));

        return rootView;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_search:
                // Each click builds a new task, as an AsyncTask runs only once.
                new SearchTask(this.getView()).execute();
                break;
        }
    }

     /**
      * Get the search type from the checked radio button.
      * 
      * @return the code of the search type
      */
    public final Integer getSearchType() {
         Integer searchType;
         // With nothing checked the id is -1, which falls to the default and gives the same
         // channel as quality_one.
         switch (qualityGroup.getCheckedRadioButtonId()) {
             case R.id.quality_one:
                 searchType = ChannelConstants.CHANNEL_ONE;
                 break;

             case R.id.quality_two:
                 searchType = ChannelConstants.CHANNEL_TWO;
                 break;

             default:
                 searchType = ChannelConstants.CHANNEL_ONE;
                 break;
         }
        return searchType;
    }

    /**
     * Asynchronous search the songs.
     */
    final class SearchTask extends SongResLoadTask {

    	/* progressDialog */
        private Dialog progressDialog;
		
    	public SearchTask(View paView) {
            super(SearchFragment.this.getActivity(), paView, "search_colorring");
            // The button stays unclickable until showSongs re-enables it.
            SearchFragment.this.searchButton.setClickable(false);
            
            /* Close the soft keyboard */
            AppUtils.hideSoftInput(getActivity(), getActivity().getCurrentFocus().getWindowToken());
            
            /* Create the progress dialog */
			this.progressDialog = DialogUtils.createDialog(SearchFragment.this.getActivity(), "搜索中");
            
			/* Set a listener to be invoked when the dialog is canceled. */
			this.progressDialog.setOnCancelListener(new SearchCancelListener(this));
		}

		@Override
		public final List<SongRes> loadSongs() {
	        /* Get the input keyword */
           String keyword = keywordInput.getText().toString();
           // Read on the background thread when loadSongs runs, so the keyword is the text at that
           // moment, not at task creation.
           Logger.debug(TAG, "keyword=" + keyword);

            /* Submit the search request */
            SongResponse response = SongRepository.searchSongs(keyword, getSearchType());

            // A null response yields null, which shows the "no match" toast in showSongs; an empty
            // list does not.
            return (response != null) ? response.getSongs() : null;
		}

		@Override
		public final void showSongs(List<SongRes> songResList) {
			// The base class lists non-null results before the dialog is dismissed.
			super.showSongs(songResList);
            
			// Dismissed after the base class has set up the list.
			this.dismissProgress();
			
            /* Make the search button clickable */
			SearchFragment.this.searchButton.setClickable(true);
            // Only a null list triggers the toast; an empty non-null list shows an empty list
            // instead.
            if (songResList == null) {
            	/* Do something when there is no matching song */
            	AppUtils.showToast(SearchFragment.this.getActivity(), "没有相关歌曲");
            }
		}

		@Override
		public final void onPreExecute() {
			// The dialog is shown before the base pre-execute step, so it is visible before the
			// background load begins.
			this.progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected final void onCancelled(Object result) {
			// The partial result is cast to the song list type without a check.
			List<SongRes> playlist = (List<SongRes>) result;
			
			this.dismissAndCancel(playlist);
		}

		@Override
        protected final void onCancelled() {
        	// Clears the dialog before the base cancel handling.
        	this.dismissProgress();
			super.onCancelled();
        }
        
        private final void dismissProgress() {
			// The null check and reset make repeated calls from the cancel callbacks harmless.
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
			}
			
			this.progressDialog = null;
		}

		private final void dismissAndCancel(List<SongRes> playlist) {
			this.dismissProgress();

			// Runs the base cancel handling with the result only after the dialog is gone.
			super.onCancelled(playlist);
		}
    }
}
