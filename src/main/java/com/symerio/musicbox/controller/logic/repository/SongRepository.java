/*
 * Fetches music columns, boards, ring playlists and per-user songs by combining MusicApi network
 * calls with the local MusicDataStore. The public loaders for columns, boards and ring lists are
 * network first. A good response goes to a cache task on a new thread, and a failed or empty one
 * falls back to the stored copy. The cached variants reverse that order: they read the store and
 * go to the network only when it holds nothing. Caching runs on its own thread, so a read right
 * after a load may not yet see the new data.
 */
package com.symerio.musicbox.controller.logic.repository;

import android.content.Context;

import com.symerio.musicbox.controller.constants.ApiUrls;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.controller.logic.api.MusicApi;
import com.symerio.musicbox.controller.logic.repository.cache.HttpCache.DownloadListener;
import com.symerio.musicbox.controller.logic.repository.cache.MusicFileUploader;
import com.symerio.musicbox.controller.logic.repository.cache.SoundFileCache;
import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.model.BaseResponse;
import com.symerio.musicbox.model.PlaylistResponse;
import com.symerio.musicbox.model.ShareInfo;
import com.symerio.musicbox.model.ShareListResponse;
import com.symerio.musicbox.model.ShareResponse;
import com.symerio.musicbox.model.SongInfo;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.model.SongResponse;
import com.symerio.musicbox.model.SongState;
import com.symerio.musicbox.model.UserInfo;
import com.symerio.musicbox.model.UserInfoResponse;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;

public class SongRepository {

    private static final String TAG = SongRepository.class.getSimpleName();

    /**
     * Fills the store once from each network source, writing each result and reading it straight
     * back. The values read back are not kept. Results are used without null checks, so each
     * request must return a response.
     */
    private static void seedDb(Context context) {
        System.out.println("Hello DB");

        UserInfoResponse grasslandList = MusicApi.getGrassLandColumns();
        MusicDataStore.saveColumnList(context, grasslandList);
        MusicDataStore.loadColumnList(context);

        UserInfo info = new UserInfo();
        info.setColumnNo("grassland_hot");
        SongResponse hotSongs = MusicApi.getColumnSongs(info, 0, 10);
        info.setColumnName(hotSongs.getSource());
        info.setColumnPic(hotSongs.getSource());
        MusicDataStore.saveColumnRes(context, hotSongs);
        // The read-back is keyed by the request id in the response, not by the columnNo used to
        // fetch it.
        info.setColumnNo(hotSongs.getRequestId());
        info.setColumnName(hotSongs.getSource());
        info.setColumnPic(hotSongs.getSource());
        MusicDataStore.loadColumnRes(context, info);

        ShareListResponse boardList = MusicApi.getBoardList(0, 20);
        MusicDataStore.saveBoardList(context, boardList);
        MusicDataStore.loadBoardList(context);

        ShareResponse boardDetail = MusicApi.getBoardDetail(null);
        MusicDataStore.saveBoardRes(context, boardDetail);
        MusicDataStore.loadBoardRes(context, boardDetail.getShareInfo());

        UserInfoResponse columnDirectory = MusicApi.getColumnDirectory();
        MusicDataStore.saveColumnList(context, columnDirectory);
        MusicDataStore.loadColumnList(context);

        // info still holds the name and picture from the hot-songs step. Only its columnNo changes
        // here.
        info.setColumnNo("colorring_caoyuan");
        MusicDataStore.saveColumnRes(context, MusicApi.getColumnSongsPaged(info, 0, 10));
        MusicDataStore.loadColumnRes(context, info);

        PlaylistResponse colorRingColumn = MusicApi.getColorRingList(0, 10);
        MusicDataStore.saveColorRingColumn(context, colorRingColumn);
        MusicDataStore.loadColorRingColumn(context);

        SongResponse ringBox = MusicApi.getHotSongs(0, 20);
        MusicDataStore.saveColumnRes(context, ringBox);

        // This is the column that loadColumnSongs sends to getHotSongs.
        info.setColumnNo("original_song");
        MusicDataStore.loadColumnRes(context, info);

        System.out.println("Hello DB!");
    }

    /**
     * Merges the grassland columns and then the column directory into one list. Each part is added
     * only when its code is 0 and it has users, and both requests are made even if the first
     * fails. For example, 3 grassland columns plus a failed directory give a list of 3. The cache
     * task is started before the empty check, so it gets the list even when null is returned, and
     * it then skips the empty list.
     */
    private static UserInfoResponse loadColumnList(Context context) {

        UserInfoResponse defaultList = new UserInfoResponse();
        defaultList.setUsers(new ArrayList<UserInfo>());

        UserInfoResponse grasslandList = MusicApi.getGrassLandColumns();
        UserInfoResponse columnDirectory = MusicApi.getColumnDirectory();
        if (grasslandList.getCode() == 0 && grasslandList.getUsers() != null && grasslandList.getUsers().size() > 0) {
            defaultList.getUsers().addAll(grasslandList.getUsers());
        }
        if (columnDirectory.getCode() == 0 && columnDirectory.getUsers() != null && columnDirectory.getUsers().size() > 0) {
            defaultList.getUsers().addAll(columnDirectory.getUsers());
        }

        //缓存数据
        new Thread(new CacheSongListTask(defaultList, context)).start();

        // Null, not an empty list, tells the caller that neither source gave any columns.
        if (defaultList.getUsers().size() <= 0) {
            defaultList = null;
        }

        return defaultList;
    }

    /**
     * Cache first. The stored column list is used when it has any users. Otherwise the list is
     * built from the network as in loadColumnList, and null is returned if that is empty too.
     */
    private static UserInfoResponse loadColumnListCached(Context context) {
        UserInfoResponse cacheListResponse = MusicDataStore.loadColumnList(context);

        // A non-empty stored list is returned as it is, so the network is asked only after the
        // stored list is empty.
        if (cacheListResponse == null || cacheListResponse.getUsers() == null || cacheListResponse.getUsers().size() == 0) {
            cacheListResponse = new UserInfoResponse();
            cacheListResponse.setUsers(new ArrayList<UserInfo>());

            UserInfoResponse grasslandList = MusicApi.getGrassLandColumns();
            UserInfoResponse columnDirectory = MusicApi.getColumnDirectory();
            if (grasslandList.getCode() == 0 && grasslandList.getUsers() != null && grasslandList.getUsers().size() > 0) {
                cacheListResponse.getUsers().addAll(grasslandList.getUsers());
            }
            if (columnDirectory.getCode() == 0 && columnDirectory.getUsers() != null && columnDirectory.getUsers().size() > 0) {
                cacheListResponse.getUsers().addAll(columnDirectory.getUsers());
            }

            //缓存数据
            new Thread(new CacheSongListTask(cacheListResponse, context)).start();

            if (cacheListResponse.getUsers().size() <= 0) {
                cacheListResponse = null;
            }
        }
        return cacheListResponse;
    }

    /**
     * Makes no network call here and leaves the column change to the store's updateColumnStatus.
     */
    private static void removeColumn(Context context , String columnRequestId) {
        MusicDataStore.updateColumnStatus(context, columnRequestId);
    }

    /**
     * Network first. The columnNo picks the endpoint: the two colorring columns are paged,
     * "original_song" gives hot songs and "colorring_jingdiandiy" gives new songs. Anything else,
     * including a null columnInfo, uses the generic column call. start must not be null, because
     * comparing it with 0 unboxes it.
     */
    public static SongResponse loadColumnSongs(Context context, UserInfo columnInfo, Integer start, Integer pageSize) {
        if (columnInfo == null) {
            Logger.d(TAG, "info is null,start is " + start);
        } else {
            Logger.d(TAG, "info.getColumnNo is " + columnInfo.getColumnNo() + " ;start is " + start);
        }
        SongResponse columnRes = null;
        if (columnInfo != null && ("colorring_caoyuan".equals(columnInfo.getColumnNo()) || "colorring_liuxing".equals(columnInfo.getColumnNo()))) {

            columnRes = MusicApi.getColumnSongsPaged(columnInfo, start, pageSize);//得到分页的歌单数据

        } else if (columnInfo != null && "original_song".equals(columnInfo.getColumnNo())) {

            columnRes = MusicApi.getHotSongs(start,pageSize);

        } else if (columnInfo != null && "colorring_jingdiandiy".equals(columnInfo.getColumnNo())) {

            columnRes = MusicApi.getClassicDiyRings(start,pageSize);

        } else {

            columnRes = MusicApi.getColumnSongs(columnInfo, start, pageSize);

        }

        // A page is cached only with code 0 and at least one song. A failure at offset 0 falls
        // back to the store, but a failure at a later offset returns the raw response, which may
        // be null or carry an error code. For example, a failed request at start 20 returns that
        // failed response, while a failed one at start 0 returns the stored column.
        if (columnRes != null && columnRes.getCode() == 0 && columnRes.getSongs() != null && columnRes.getSongs().size() > 0) {

            // On page 0 the cache task reads the columnNo of columnInfo, so columnInfo must be
            // non-null for a successful first page to be stored.
            new Thread(new CachePageTask(start, context, columnInfo, columnRes)).start();

        } else if (start == 0) {
            if (columnInfo == null) {
                Logger.d(TAG, "columnRes from RequestCollection is null, info is null start is " + start);
            } else {
                Logger.d(TAG, "columnRes from RequestCollection is null,  info.getColumnNo is " + columnInfo.getColumnNo() + " ;start is " + start);
            }
            columnRes = MusicDataStore.loadColumnRes(context, columnInfo); //得到缓存的歌单数据
        }
        return columnRes;
    }

    /**
     * Returns any stored songs for the column whatever start and pageSize ask for. Those two
     * values are used only when the store has no songs and the network is called.
     */
    private static SongResponse loadColumnSongsCached(Context context, UserInfo columnInfo, Integer start, Integer pageSize) {

        SongResponse cachedSongs = MusicDataStore.loadColumnRes(context, columnInfo);
        if (cachedSongs == null || cachedSongs.getSongs() == null || cachedSongs.getSongs().size() == 0) {
            cachedSongs = loadColumnSongs(context, columnInfo, start, pageSize);
        }

        return cachedSongs;
    }

    /**
     * Network first. A board is kept only with code 0, a share info with a boardNo and at least one
     * song, because the cache task deletes the old copy by that boardNo. Otherwise whatever the store
     * holds for requestInfo is returned, which may be null.
     */
    public static ShareResponse loadBoard(Context context, ShareInfo requestInfo) {

        ShareResponse boardResponse = MusicApi.getBoardDetail(requestInfo);

        if (boardResponse != null && boardResponse.getCode() == 0 && boardResponse.getShareInfo() != null && boardResponse.getShareInfo().getBoardNo() != null
                && boardResponse.getSongs() != null
                && boardResponse.getSongs().size() > 0) {

            // The task writes in the background, so this method returns before the board is
            // stored.
            new Thread(new CacheResultTask(context, boardResponse, requestInfo)).start();

        } else {
            boardResponse = MusicDataStore.loadBoardRes(context, requestInfo);
        }

        return boardResponse;
    }

    /**
     * A stored board with at least one song is returned without a network call. Otherwise
     * loadBoard fetches the board and caches it.
     */
    private static ShareResponse loadBoardCached(Context context, ShareInfo requestInfo) {

        ShareResponse boardResponse = MusicDataStore.loadBoardRes(context, requestInfo);
        if (boardResponse == null || boardResponse.getSongs() == null || boardResponse.getSongs().size() == 0) {
            boardResponse = loadBoard(context, requestInfo);
        }

        return boardResponse;
    }

    /**
     * Network first. A page with code 0 and at least one share is cached through CacheHomeTask,
     * which clears the stored boards first when start is 0. A failed first page falls back to the
     * stored list, and a failed later page is returned as received, possibly null. For example, a
     * failure at start 0 returns the cached list, and a failure at start 20 returns that response.
     * start must not be null on either path, because both this check and CacheHomeTask unbox it.
     */
    public static ShareListResponse loadBoardList(Context context, Integer start, Integer pageSize) {

        ShareListResponse boardListResponse = MusicApi.getBoardList(start, pageSize);

        if (boardListResponse != null && boardListResponse.getCode() == 0 && boardListResponse.getShares() != null && boardListResponse.getShares().size() > 0) {

            //缓存数据
            new Thread(new CacheHomeTask(start, context, boardListResponse)).start();
        } else {
            if (start == 0) {
                boardListResponse = MusicDataStore.loadBoardList(context);//得到缓存的歌单数据
            }
        }

        return boardListResponse;
    }

    /**
     * The stored list is returned whatever start and pageSize ask for. Paging reaches
     * loadBoardList only when the store holds no shares.
     */
    private static ShareListResponse loadBoardListCached(Context context, Integer start, Integer pageSize) {

        ShareListResponse boardListResponse = MusicDataStore.loadBoardList(context);//得到缓存的歌单数据
        if (boardListResponse == null || boardListResponse.getShares() == null || boardListResponse.getShares().size() == 0) {
            boardListResponse = loadBoardList(context, start, pageSize);
        }

        return boardListResponse;
    }

    /**
     * Network first. Unlike loadBoardList, a failed page at any offset falls back to the stored ring
     * list.
     */
    public static PlaylistResponse loadRingBoxes(Context context, Integer start, Integer pageSize) {

        PlaylistResponse playlistResponse = MusicApi.getColorRingList(start, pageSize);

        // getTotal() is the list checked here, and it must hold at least one entry for the page to
        // be cached.
        if (playlistResponse != null && playlistResponse.getCode() == 0 && playlistResponse.getTotal() != null && playlistResponse.getTotal().size() > 0 ) {

            //缓存数据
            new Thread(new CacheRecordTask(start, context, playlistResponse)).start();
        } else {
            playlistResponse = MusicDataStore.loadColorRingColumn(context);//得到缓存的歌单数据
        }

        return playlistResponse;
    }

    /**
     * Stored ring boxes with entries in getTotal() are returned without a network call, whatever
     * start and pageSize are.
     */
    private static PlaylistResponse loadRingBoxesCached(Context context, Integer start, Integer pageSize) {
        PlaylistResponse playlistResponse = MusicDataStore.loadColorRingColumn(context);//得到缓存的歌单数据
        if (playlistResponse == null || playlistResponse.getTotal() == null || playlistResponse.getTotal().size() == 0) {
            playlistResponse = loadRingBoxes(context, start, pageSize);
        }

        return playlistResponse;
    }

    /**
     * personInfo must not be null, because its columnNo is read first. The two upload columns come
     * from the network, first 40 entries, and only when the stored user has a non-empty song name.
     * Every other column is read from the store.
     */
    public static SongResponse loadPersonSongs(Context context, UserInfo personInfo) {

        SongResponse songResponse = null;

        // The stored user's song name is passed as the first argument to both upload-column
        // requests.
        SongInfo songInfo = MusicDataStore.loadUserInfo(context);

        // For either upload column, null is returned when no user is stored or the stored user's
        // song name is empty.
        if ("person_diyring_song".equals(personInfo.getColumnNo())) {
            if (songInfo != null && songInfo.getSongName() != null && !"".equals(songInfo.getSongName())) {
                songResponse = MusicApi.getUserDiyRings(songInfo.getSongName(), 0, 40);
            }
        } else if ("person_original_song".equals(personInfo.getColumnNo())) {
            if (songInfo != null && songInfo.getSongName() != null && !"".equals(songInfo.getSongName())) {
                songResponse = MusicApi.getUserOriginalSongs(songInfo.getSongName(), 0, 40);
            }
        } else {
            // Every other column reads only the store, and a stored response is returned as it is.
            SongResponse response = MusicDataStore.loadColumnRes(context, personInfo);

            if (response != null) {
                songResponse = response;
            } else if (personInfo != null && personInfo.getColumnNo() != null && !"person_shiting_song".equals(personInfo.getColumnNo()) && !"person_download_song".equals(personInfo.getColumnNo())) {
                songResponse = response;
            }

        }

        return songResponse;
    }

    /**
     * Writes on the calling thread, unlike the cache tasks, which use their own thread.
     */
    public static void saveSong(Context context, String columnRequestId, SongRes songRes) {
        MusicDataStore.saveSongToColumn(context, columnRequestId, songRes);
    }

    /**
     * The local copy is removed first, whatever the network result. Only the original-song column
     * also asks the server to delete, and that response is returned as received. Every other
     * column gets a locally built code 0 response. userInfo is read only for the original-song
     * column, so it may be null for the others.
     */
    public static BaseResponse deletePersonSong(Context context, String columnRequestId, SongRes songRes, SongInfo userInfo) {

        MusicDataStore.removeSongFromColumn(context, columnRequestId, songRes);
        BaseResponse baseResponse = null;
        if ("person_original_song".equals(columnRequestId)) {
            baseResponse = MusicApi.deleteUploadedMusic(userInfo.getSongName(), userInfo.getCoverUrl(), songRes.getSongNo());
        } else {
            baseResponse = new BaseResponse();
            baseResponse.setCode(0);
            baseResponse.setMessage("成功");
        }
        return baseResponse;
    }

    /**
     * Rebuilds the list that the last played song came from. The song's type names its column,
     * loadPersonSongs loads that column, and the song's position is found by matching songNo. For
     * example, if the song is third in its column, the state has status 2 and the whole response.
     * Null is returned when no last song or type is stored, when the column loads nothing, or when
     * the song is no longer in the column.
     */
    public static SongState getLastPlaySongList(Context context) {
        SongState songState = null;

        SongRes songRes = MusicDataStore.loadLastPlaySong(context);

        if (songRes != null && songRes.getType() != null && !"".equals(songRes.getType())) {
            UserInfo userInfo = new UserInfo();
            userInfo.setColumnNo(songRes.getType());
            SongResponse songResponse = loadPersonSongs(context, userInfo);

            if (songResponse != null && songResponse.getSongs() != null && songResponse.getSongs().size() > 0) {
                for (int i = 0; i < songResponse.getSongs().size(); i++) {
                    // equals is called on the stored songNo, so it must not be null. The first
                    // match wins.
                    if (songRes.getSongNo().equals(songResponse.getSongs().get(i).getSongNo())) {
                        songState = new SongState();
                        songState.setStatus(i);
                        songState.setResponse(songResponse);
                        break;
                    }
                }
            }
        } else {
            Logger.d(TAG, "getLastPlaySongList==songRes is null");
        }


        return songState;
    }

    /**
     * Sends the search straight to the network with no caching, and returns the response as
     * received, null included.
     */
    public static SongResponse searchSongs(String key, Integer type) {

        SongResponse songResponse = MusicApi.searchSongs(key, type);


        if (songResponse != null) {
            int code = songResponse.getCode();
        }

        return songResponse;
    }

    /**
     * The praise is sent only while the stored play count is below 3. On success, LikeSongTask
     * adds one to the stored count in the background. For example, a count of 2 passes and becomes
     * 3, and the next call is refused. A song missing from the store also gets code 9999, with no
     * network call.
     */
    public static BaseResponse likeSong(Context context, String songNo) {
        SongRes songRes = MusicDataStore.loadOriginalSong(context, songNo);
        BaseResponse baseResponse = null;

        if (songRes != null && songRes.getMyPraiseNum() < 3) {
            baseResponse = MusicApi.sendPraise(songNo);
            // A failed or null praise response is returned as it is and leaves the stored count
            // unchanged.
            if (baseResponse != null && baseResponse.getCode() == 0) {
                new Thread(new LikeSongTask(context, songNo)).start();
            }
        } else {
            baseResponse = new BaseResponse();
            baseResponse.setCode(9999);
            baseResponse.setMessage("点赞不能超过3次~~");
        }

        return baseResponse;
    }

    /**
     * The checks run in order. First the file must exist as a regular file. Then the user must
     * have a song name of exactly 11 characters and a cover URL of at least 10 characters. A
     * failed check, or an upload that returns no first song, gives a locally built code 100
     * response with its own message. On success, the first returned song is saved under the
     * response's request id, and the upload response is returned.
     */
    public static SongResponse uploadOriginalSong(Context context, File uploadFile, String songName, String singerName, SongInfo userInfo, MusicFileUploader.UploadListener uploadListener) {
        SongResponse uploadResult = null;
        if (uploadFile != null && uploadFile.isFile() && uploadFile.exists()) {

            if (userInfo == null || userInfo.getSongName() == null || userInfo.getSongName().length() != 11 || userInfo.getCoverUrl() == null || userInfo.getCoverUrl().length() < 10) {
                uploadResult = new SongResponse();
                uploadResult.setCode(100);
                uploadResult.setMessage("用户信息不完善，请重新登录或绑定");
            } else {

                // The upload runs on the calling thread and sends the column name
                // "person_original_song", which is the column that loadPersonSongs reads for
                // original songs.
                uploadResult = MusicFileUploader.uploadMusicFile(uploadFile, userInfo.getSongName(), userInfo.getCoverUrl(), songName, singerName, ApiUrls.UPLOAD_USER_MUSIC_URL, "person_original_song", uploadListener);
                if (uploadResult != null && uploadResult.getCode() == 0 && uploadResult.getSongs() != null && !uploadResult.getSongs().isEmpty() && uploadResult.getSongs().get(0) != null) {
                    SongRes songRes = uploadResult.getSongs().get(0);

                    //缓存上传的歌曲信息
                    MusicDataStore.saveSongToColumn(context, uploadResult.getRequestId(), songRes);
                } else {
                    // Any server message is replaced by the generic failure message, so the caller
                    // sees only code 100.
                    uploadResult = new SongResponse();
                    uploadResult.setCode(100);
                    uploadResult.setMessage("上传失败");
                }
            }
        } else {
            uploadResult = new SongResponse();
            uploadResult.setCode(100);
            uploadResult.setMessage("无效文件");
        }
        return uploadResult;
    }

    /**
     * Uses the same checks and result codes as uploadOriginalSong. Only the upload URL and the
     * "person_diyring_song" column differ.
     */
    public static SongResponse uploadDiyRing(Context context, File uploadFile, String songName, String singerName, SongInfo userInfo, MusicFileUploader.UploadListener uploadListener) {

        SongResponse uploadResult = null;
        if (uploadFile != null && uploadFile.isFile() && uploadFile.exists()) {

            if (userInfo == null || userInfo.getSongName() == null || userInfo.getSongName().length() != 11 || userInfo.getCoverUrl() == null || userInfo.getCoverUrl().length() < 10) {
                uploadResult = new SongResponse();
                uploadResult.setCode(100);
                uploadResult.setMessage("用户信息不完善，请重新登录或绑定");
            } else {

                uploadResult = MusicFileUploader.uploadMusicFile(uploadFile, userInfo.getSongName(), userInfo.getCoverUrl(), songName, singerName, ApiUrls.UPLOAD_USER_DIY_RING_URL, "person_diyring_song", uploadListener);

                if (uploadResult != null && uploadResult.getCode() == 0 && uploadResult.getSongs() != null && !uploadResult.getSongs().isEmpty() && uploadResult.getSongs().get(0) != null) {

                    // The song is saved under the request id the server returns, not under the
                    // column name passed to the upload.
                    SongRes songRes = uploadResult.getSongs().get(0);

                    //缓存上传的歌曲信息
                    MusicDataStore.saveSongToColumn(context, uploadResult.getRequestId(), songRes);
                } else {
                    uploadResult = new SongResponse();
                    uploadResult.setCode(100);
                    uploadResult.setMessage("上传失败");
                }
            }
        } else {
            uploadResult = new SongResponse();
            uploadResult.setCode(100);
            uploadResult.setMessage("无效文件");
        }
        return uploadResult;
    }

    /**
     * Opens the song through the shared SoundFileCache using its play URLs and name. The song is
     * recorded in the download column only when a descriptor comes back. A null song or null play
     * URLs return null without touching the cache or the store.
     */
    public static FileDescriptor downloadSong(Context context, SongRes songRes, DownloadListener downloadListener) {
        FileDescriptor descriptor = null;
        if (songRes != null && songRes.getPlayUrls() != null) {
            descriptor = SoundFileCache.getInstance().openFileDescriptor(songRes.getPlayUrls(), songRes.getSongName(), downloadListener);

            if (descriptor != null) {
                MusicDataStore.saveSongToColumn(context, "person_download_song", songRes);
            }
        }

        return descriptor;
    }
}
