/*
 * Builds the personal page: a list of rows whose ids, titles and icons come from three parallel
 * arrays, plus an account row and a membership row whose text follows the current SongInfo in
 * SessionManager. Each resume reads that SongInfo again and, depending on its page type, starts a
 * LoadUserTask that stores the loaded record back into SessionManager and redraws. Row clicks open
 * other pages through HomeFragment.showInTopSlot. The account row opens login or register, or
 * shows a logout dialog, depending on the page type. LogoutTask clears the stored user data and
 * the session, then redraws the two rows.
 */
package com.symerio.musicbox.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symerio.musicbox.controller.constants.StatusCodes;
import com.symerio.musicbox.controller.logic.account.UserAccountLogic;
import com.symerio.musicbox.controller.logic.update.UpdateChecker;
import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.model.SongInfo;
import com.symerio.musicbox.ui.service.SessionManager;
import panda.android.libs.AppUtils;
import panda.android.libs.BaseFragment;

public final class PersonalFragment extends BaseFragment
{
  private static final String TAG = PersonalFragment.class.getSimpleName();
  /**
   * Views taken from the account and membership rows in onCreateView; refreshStatus writes to
   * them, so it cannot run before the view exists.
   */
  private TextView statusText;
  private ImageView statusIcon;
  private TextView membershipText;
  private ImageView membershipIcon;
  /**
   * Index i of menuItemIds, menuItemTitles and menuItemIcons describes the same row, so the three
   * arrays must keep the same length and order; onClick also reads titles 2, 3 and 5 by position.
   */
  private final int[] menuItemIds = { R.id.personal_account, R.id.personal_membership, R.id.personal_recent, R.id.personal_downloads, R.id.personal_upload, R.id.personal_my_rings, R.id.personal_about, R.id.personal_check_update };
  /**
   * Entry 0 doubles as the signed-out account text and entry 1 as the default membership label.
   */
  private final String[] menuItemTitles = { "未登录", "会员功能", "最近播放", "下载铃声", "上传原创", "我的铃音", "关于", "检查更新" };
  private final int[] menuItemIcons = { R.drawable.ic_personal_account, R.drawable.ic_personal_membership, R.drawable.ic_personal_recent, R.drawable.ic_personal_downloads, R.drawable.ic_personal_upload, R.drawable.ic_personal_my_rings, R.drawable.ic_personal_about, R.drawable.ic_personal_update };

  public static PersonalFragment newInstance()
  {
    return new PersonalFragment();
  }

  @Override
  public final int getLayoutId()
  {
    return R.layout.fragment_personal;
  }

  @Override
  public final int[] getTextIds()
  {
    return null;
  }

  @Override
  public final CharSequence[] getTexts()
  {
    return null;
  }

  @Override
  public final void onResume()
  {
    Log.d(TAG, "onResume");
    super.onResume();
    // Both resume hooks refresh with startLoad true, so each of them can start a user load.
    refreshStatus(true);
  }

  @Override
  public final void onFragmentResume()
  {
    Log.d(TAG, "onFragmentResume");
    super.onFragmentResume();
    refreshStatus(true);
  }

  /**
   * When startLoad is true and the page type is not PAGE_TYPE_SECOND, a background user load is
   * started. The tasks' own callbacks pass false, so a finished load never starts another one.
   */
  private void refreshStatus(boolean startLoad)
  {
    SongInfo songInfo = SessionManager.getCurrentSong();
    if (UserAccountLogic.getPageType(songInfo) != StatusCodes.PAGE_TYPE_SECOND)
    {
      if (startLoad)
        new LoadUserTask().execute();
      this.statusText.setText(this.menuItemTitles[0]);
      this.statusIcon.setVisibility(View.VISIBLE);
    }
    else
    {
      // Only the second page type shows the SongInfo's name and hides the row icon.
      this.statusText.setText(songInfo.getSongName());
      this.statusIcon.setVisibility(View.GONE);
    }
    // getDuration is matched against the SORT constants to pick a membership label. Null or
    // SORT_DEFAULT restores the plain title, and a value matching neither SORT_FIRST nor
    // SORT_SECOND leaves the earlier text in place.
    if ((songInfo != null) && (songInfo.getDuration() != StatusCodes.SORT_DEFAULT))
    {
      if (songInfo.getDuration() == StatusCodes.SORT_FIRST)
        this.membershipText.setText("普通会员");
      if (songInfo.getDuration() == StatusCodes.SORT_SECOND)
        this.membershipText.setText("高级会员");
    }
    else
    {
      this.membershipText.setText(this.menuItemTitles[1]);
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // Sets each row's title and a left-side icon; the account and membership titles are
    // overwritten later by refreshStatus.
    for (int i = 0; i < this.menuItemIds.length; i++)
    {
      TextView textView = (TextView)view.findViewById(this.menuItemIds[i]).findViewById(R.id.personal_row_title);
      textView.setText(this.menuItemTitles[i]);
      textView.setCompoundDrawablesWithIntrinsicBounds(this.menuItemIcons[i], 0, 0, 0);
    }
    // statusText is the same TextView the loop just filled with title 0.
    this.statusText = ((TextView)view.findViewById(R.id.personal_account).findViewById(R.id.personal_row_title));
    this.statusIcon = ((ImageView)view.findViewById(R.id.personal_account).findViewById(R.id.personal_row_icon));
    this.membershipText = ((TextView)view.findViewById(R.id.personal_membership).findViewById(R.id.personal_row_title));
    this.membershipIcon = ((ImageView)view.findViewById(R.id.personal_membership).findViewById(R.id.personal_row_icon));
    return view;
  }

  @Override
  public final int[] getClickableIds()
  {
    // These are the same ids that onClick switches on.
    return this.menuItemIds;
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.personal_account:
      // getPageType is called afresh for each test. FIRST opens login, DEFAULT opens register, and
      // any other type offers logout.
      if (UserAccountLogic.getPageType(SessionManager.getCurrentSong()) == StatusCodes.PAGE_TYPE_FIRST)
      {
        HomeFragment.showInTopSlot(getActivity(), LoginFragment.newInstance());
        break;
      }
      if (UserAccountLogic.getPageType(SessionManager.getCurrentSong()) == StatusCodes.PAGE_TYPE_DEFAULT)
      {
        HomeFragment.showInTopSlot(getActivity(), RegisterFragment.newInstance());
        break;
      }
      new ConfirmDialog(getActivity(), "退出", "确认退出？", new LogoutCallback(this)).show();
      break;
    case R.id.personal_membership:
      HomeFragment.showInTopSlot(getActivity(), MembershipFragment2.newInstance());
      break;
    case R.id.personal_recent:
      // The list title is the row's own title; the second argument is a key string handed to
      // SongListFragment2.
      HomeFragment.showInTopSlot(getActivity(), SongListFragment2.newInstance(this.menuItemTitles[2], "person_shiting_song"));
      break;
    case R.id.personal_downloads:
      HomeFragment.showInTopSlot(getActivity(), SongListFragment2.newInstance(this.menuItemTitles[3], "person_download_song"));
      break;
    case R.id.personal_upload:
      HomeFragment.showInTopSlot(getActivity(), OriginalSongFragment.newInstance());
      break;
    case R.id.personal_my_rings:
      HomeFragment.showInTopSlot(getActivity(), SongListFragment2.newInstance(this.menuItemTitles[5], "person_diyring_song"));
      break;
    case R.id.personal_about:
      HomeFragment.showInTopSlot(getActivity(), AboutFragment.newInstance());
      break;
    case R.id.personal_check_update:
      UpdateChecker.checkForUpdate(getActivity(), true);
      break;
    default:
      // Ids not handled above get a toast built from the view's toString.
      AppUtils.showToast(getActivity(), view.toString() + "等待开发");
      break;
    }
  }

  final class LoadUserTask extends GenericAsyncTask
  {
    LoadUserTask()
    {
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
      // Whatever loadUserInfo returns becomes the result, which onPostExecute casts to SongInfo.
      return MusicDataStore.loadUserInfo(PersonalFragment.this.getActivity());
    }

    @Override
    protected final void onPostExecute(Object result)
    {
      SongInfo songInfo = (SongInfo)result;
      super.onPostExecute(songInfo);
      // The record is stored before refreshStatus so the redraw reads it through
      // SessionManager.getCurrentSong.
      SessionManager.setCurrentSong(songInfo);
      PersonalFragment.this.refreshStatus(false);
    }
  }

  final class LogoutTask extends GenericAsyncTask
  {
    LogoutTask()
    {
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
      // Only the stored data is cleared here; the in-memory session is reset in onPostExecute.
      MusicDataStore.clearUserInfo(PersonalFragment.this.getActivity());
      return null;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
      super.onPostExecute(result);
      // With the session set to null, refreshStatus shows the default membership label, and the
      // account row follows whatever getPageType returns for null.
      SessionManager.setCurrentSong(null);
      PersonalFragment.this.refreshStatus(false);
    }
  }
}
