/*
 * Keeps process-wide static session state: the user record, the application context and the bound
 * player service with one connection per bound context. bindToService starts and binds
 * PlayerService for an activity and records the connection under the wrapper it returns in a
 * ContextHolder; unbindFromService removes that entry and drops the service references once no
 * binding is left. Every user getter and setter reads or writes the single currentUser field, and
 * the login and membership checks read its page type and duration, opening the login or membership
 * page when they fail. Playback and track-info calls forward to the bound service and do nothing,
 * or return null or -1, when it is absent or a remote call fails.
 */
package com.symerio.musicbox.ui.service;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.symerio.musicbox.controller.constants.StatusCodes;
import com.symerio.musicbox.controller.logic.account.UserAccountLogic;
import com.symerio.musicbox.model.SongInfo;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.ui.HomeFragment;
import com.symerio.musicbox.ui.LoginFragment;
import com.symerio.musicbox.ui.MembershipFragment2;

import java.util.HashMap;
import java.util.List;

import panda.android.libs.AppUtils;

/**
 * The session: the logged-in user (one SongInfo record behind all its names) and the player
 * service the screens bind to.
 */
public final class SessionManager {
    /** The player service; apolloService and playerService hold the same binder. */
    public static IPlayerService service;
    public static ApolloService apolloService;
    public static IPlayerService playerService;

    private static SongInfo currentUser;
    private static Context context;
    /**
     * Keyed by the ContextWrapper made in bindToService, which the returned ContextHolder carries
     * back; each bind makes a new wrapper, so two binds from one activity get two entries.
     */
    private static final HashMap<Context, ServiceConnectionWrapper> connections = new HashMap<Context, ServiceConnectionWrapper>();

    private SessionManager() {
    }

    public static ContextHolder bindToService(Activity activity, ServiceConnection callback) {
        ContextWrapper contextWrapper = new ContextWrapper(activity);
        // The application context is kept rather than the activity, so getContext stays usable
        // after the activity is gone.
        context = activity.getApplicationContext();
        // Started as well as bound, so playback goes on while no screen is bound.
        contextWrapper.startService(new Intent(contextWrapper, PlayerService.class));
        ServiceConnectionWrapper connection = new ServiceConnectionWrapper(callback);
        // Flags 0 means the bind does not create the service itself; it relies on the startService
        // call just above.
        if (contextWrapper.bindService(new Intent(contextWrapper, PlayerService.class), connection, 0)) {
            // Only a successful bind is recorded. On failure nothing is stored and null is
            // returned, which unbindFromService accepts and ignores.
            connections.put(contextWrapper, connection);
            return new ContextHolder(contextWrapper);
        }
        return null;
    }

    public static void unbindFromService(ContextHolder holder) {
        if (holder == null) {
            return;
        }
        // remove rather than get, so a second unbind with the same holder finds nothing and
        // returns without calling unbindService twice.
        ServiceConnectionWrapper connection = connections.remove(holder.context);
        if (connection == null) {
            return;
        }
        holder.context.unbindService(connection);
        // The references are cleared only when the last bound context unbinds: with two activities
        // bound, unbinding one leaves service set.
        if (connections.isEmpty()) {
            service = null;
            playerService = null;
        }
    }

    public static void refresh(ContextWrapper contextWrapper) {
        context = contextWrapper.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    // ---- user ----

    public static SongInfo getCurrentUser() {
        return currentUser;
    }

    /**
     * getUser and getCurrentSong return the same field as getCurrentUser. The setters below
     * likewise all store into currentUser, so a record passed to setCurrentSong becomes the
     * session user.
     */
    public static SongInfo getUser() {
        return getCurrentUser();
    }

    public static SongInfo getCurrentSong() {
        return getCurrentUser();
    }

    public static void setCurrentUser(SongInfo user) {
        currentUser = user;
    }

    public static void setUserInfo(SongInfo user) {
        setCurrentUser(user);
    }

    public static void setCurrentSong(SongInfo user) {
        setCurrentUser(user);
    }

    public static void saveUser(SongInfo user) {
        setCurrentUser(user);
    }

    private static boolean loggedIn() {
        // Logged in means the page type that UserAccountLogic derives from the record equals
        // PAGE_TYPE_SECOND.
        return UserAccountLogic.getPageType(currentUser).equals(StatusCodes.PAGE_TYPE_SECOND);
    }

    /**
     * True when a user is logged in; otherwise says so and opens the login page.
     */
    public static boolean isLoggedIn(Activity activity) {
        if (loggedIn()) {
            return true;
        }
        // The toast comes first and then the login page opens in the top slot; the cast requires
        // the activity to be a FragmentActivity.
        AppUtils.showToast(activity, "请先登录");
        HomeFragment.showInTopSlot((FragmentActivity) activity, LoginFragment.newInstance());
        return false;
    }

    public static boolean checkLogin(Activity activity) {
        return isLoggedIn(activity);
    }

    /**
     * Whether the session user has a membership; silent (the callers show the membership page
     * themselves where they need to).
     */
    public static boolean hasSession(Activity activity) {
        return isMember();
    }

    public static boolean isMember() {
        if (currentUser == null) {
            return false;
        }
        // The duration is compared through equals on the constants, so a null duration gives false
        // instead of a NullPointerException from unboxing.
        Integer level = currentUser.getDuration();
        return StatusCodes.SORT_FIRST.equals(level) || StatusCodes.SORT_SECOND.equals(level);
    }

    /**
     * True for a logged-in member; otherwise opens the login page or the membership page.
     */
    public static boolean checkMembership(Activity activity) {
        // The login check runs first, so a logged-out user sees only the login page and never the
        // membership page.
        if (!isLoggedIn(activity)) {
            return false;
        }
        if (isMember()) {
            return true;
        }
        AppUtils.showToast(activity, "请先开通会员");
        HomeFragment.showInTopSlot((FragmentActivity) activity, MembershipFragment2.newInstance());
        return false;
    }

    /** True while the session user is not yet an advanced member. */
    public static boolean canUpgrade() {
        // No user counts as able to upgrade; only a duration equal to SORT_SECOND stops it.
        return currentUser == null || !StatusCodes.SORT_SECOND.equals(currentUser.getDuration());
    }

    public static void setVip(boolean vip) {
        if (currentUser != null) {
            // Revoking sets SORT_DEFAULT rather than SORT_FIRST, so after setVip(false) isMember
            // is false. Without a user nothing changes.
            currentUser.setDuration(vip ? StatusCodes.SORT_SECOND : StatusCodes.SORT_DEFAULT);
        }
    }

    // ---- playback ----

    public static void play(String url) {
        if (service == null) {
            return;
        }
        try {
            // The data source is set before play. A RemoteException from either call is only
            // printed, so the caller gets no sign of failure.
            service.setDataSource(url);
            service.play();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void playSongList(List<SongRes> songs, int position) {
        if (service == null || songs == null) {
            return;
        }
        try {
            // The list is copied into an array for the binder call. The position is passed on
            // unchecked.
            service.setPlaylist(songs.toArray(new SongRes[songs.size()]), position);
            service.play();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void playSongAt(List<SongRes> songs, int position) {
        playSongList(songs, position);
    }

    public static String getCurrentSongName() {
        try {
            // Null stands for both "no service" and "remote call failed", so callers cannot tell
            // the two apart.
            return service == null ? null : service.getTitle();
        } catch (RemoteException e) {
            return null;
        }
    }

    public static String getTrackName() {
        return getCurrentSongName();
    }

    public static String getCurrentSingerName() {
        try {
            return service == null ? null : service.getArtist();
        } catch (RemoteException e) {
            return null;
        }
    }

    public static String getArtistName() {
        return getCurrentSingerName();
    }

    public static String getImageUrl() {
        try {
            return service == null ? null : service.getCoverUrl();
        } catch (RemoteException e) {
            return null;
        }
    }

    public static long getCurrentDuration() {
        try {
            // -1 marks "no value", under the same two conditions as the string getters.
            return service == null ? -1L : service.getDuration();
        } catch (RemoteException e) {
            return -1L;
        }
    }

    public static long getPlaybackPosition() {
        try {
            return service == null ? -1L : service.getPosition();
        } catch (RemoteException e) {
            return -1L;
        }
    }

    /** Seconds as m:ss, or h:mm:ss from one hour on. */
    public static String formatTime(Context context, long seconds) {
        // From one hour on, for example 3725 s: 3725/3600 = 1, 3725/60 = 62 and 62 % 60 = 2, 3725
        // % 60 = 5, giving "1:02:05". Below an hour, 125 s gives "2:05".
        if (seconds >= 3600L) {
            return String.format("%d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L);
        }
        return String.format("%d:%02d", seconds / 60L, seconds % 60L);
    }

    public static void showModeToast(int resId, Toast toast, Activity activity) {
        // A given toast is reused. Otherwise a new one is made, but the caller never receives it,
        // so each such call creates a fresh toast.
        if (toast == null) {
            toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        }
        // setText with an id resolves the string resource, so resId must name a string.
        toast.setText(resId);
        toast.show();
    }
}
