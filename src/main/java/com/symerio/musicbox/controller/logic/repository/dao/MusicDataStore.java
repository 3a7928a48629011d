/*
 * Moves app data between model objects and a local database reached through FinalDb, with one
 * static method per load, save or delete. Columns, boards, the last board, ring boxes and user
 * info each have their own row type, while all song rows share DBSongRes and are told apart by
 * columnNo plus an optional boardNo or boxNo. Each public method opens a FinalDb from the Context
 * and builds its WHERE clause by string concatenation, passing values through escapeSql. Loads
 * return null rather than an empty result when nothing matches, and several saves append instead
 * of replacing, so callers clear first where duplicates matter.
 */
package com.symerio.musicbox.controller.logic.repository.dao;

import android.content.Context;

import com.symerio.musicbox.controller.logic.repository.po.DBColumnInfo;
import com.symerio.musicbox.controller.logic.repository.po.DBLastMongoliaBoardInfo;
import com.symerio.musicbox.controller.logic.repository.po.DBMongoliaBoardInfo;
import com.symerio.musicbox.controller.logic.repository.po.DBRingBoxInfo;
import com.symerio.musicbox.controller.logic.repository.po.DBSongRes;
import com.symerio.musicbox.controller.logic.repository.po.DBUserInfo;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.Playlist;
import com.symerio.musicbox.model.PlaylistResponse;
import com.symerio.musicbox.model.ShareInfo;
import com.symerio.musicbox.model.ShareListResponse;
import com.symerio.musicbox.model.ShareResponse;
import com.symerio.musicbox.model.SongInfo;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.model.SongResponse;
import com.symerio.musicbox.model.UserInfo;
import com.symerio.musicbox.model.UserInfoResponse;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Holds no state of its own; all members are static, and the database is the only thing shared
 * between calls.
 */
public class MusicDataStore {
    private static final String TAG = MusicDataStore.class.getSimpleName();

    /**
     * Reads every stored column, or returns null when there are none.
     */
    public static UserInfoResponse loadColumnList(Context context) {
        FinalDb db = FinalDb.create(context);
        List<DBColumnInfo> dbColumnInfoList = db.findAll(DBColumnInfo.class);
        if (dbColumnInfoList == null || dbColumnInfoList.size() <= 0) {
            return null;
        }

        UserInfoResponse columnList = new UserInfoResponse();
        columnList.setUsers(new ArrayList<UserInfo>());
        for (DBColumnInfo dbColumnInfo : dbColumnInfoList) {
            UserInfo info = new UserInfo();
            info.setColumnNo(dbColumnInfo.getColumnNo());
            info.setColumnName(dbColumnInfo.getColumnName());
            info.setColumnPic(dbColumnInfo.getColumnPic());
            info.setUpdateVersion(dbColumnInfo.getUpdateVersion());
            // The update text is exposed only once updateColumnStatus has set status to 1. Rows
            // written by toDbColumnInfo start at 0, so a freshly saved version keeps its
            // description hidden until it is marked.
            if (dbColumnInfo.getStatus() == 1) {
                info.setUpdateDesc(dbColumnInfo.getUpdateInfo());
            }
            columnList.getUsers().add(info);
        }
        return columnList;
    }

    /**
     * Sets status 1 by deleting the column's rows and saving the first one back, so duplicate rows
     * for the same columnNo are dropped as well. A null columnNo or an unknown column changes
     * nothing.
     */
    public static void updateColumnStatus(Context context, String columnNo) {
        if (columnNo == null) {
            System.out.println("updateColumnStatus fail: columnNo == null");
            return;
        }
        FinalDb db = FinalDb.create(context);
        List<DBColumnInfo> dbColumnInfoList = db.findAllByWhere(DBColumnInfo.class, "columnNo" + "=" + "'" + escapeSql(columnNo) + "'");
        if (dbColumnInfoList == null || dbColumnInfoList.size() <= 0) {
            return;
        }

        DBColumnInfo dbColumnInfo = dbColumnInfoList.get(0);
        db.deleteByWhere(DBColumnInfo.class, "columnNo" + "=" + "'" + escapeSql(columnNo) + "'");
        dbColumnInfo.setStatus(1);
        db.save(dbColumnInfo);
    }

    /**
     * Inserts a column not yet stored and replaces a stored one only when its updateVersion is
     * null or differs. For example, stored "2" with incoming "3" deletes the row and re-saves it
     * with status 0, while incoming "2" leaves the row and its status untouched.
     */
    private static void saveColumn(Context context, UserInfo info) {
        if (info.getColumnNo() == null) {
            System.out.println("saveColumn fail: info.getColumnNo() == null");
            return;
        }

        FinalDb db = FinalDb.create(context);
        List<DBColumnInfo> dbColumnInfoList = db.findAllByWhere(DBColumnInfo.class, "columnNo" + "=" + "'" + escapeSql(info.getColumnNo()) + "'");
        if (dbColumnInfoList == null || dbColumnInfoList.size() <= 0) {
            db.save(toDbColumnInfo(info));
            return;
        }

        DBColumnInfo dbColumnInfo = dbColumnInfoList.get(0);
        // A null incoming version against a stored "2" counts as different, because equals(null)
        // is false, so the row is replaced.
        if (dbColumnInfo.getUpdateVersion() == null || !dbColumnInfo.getUpdateVersion().equals(info.getUpdateVersion())) {
            db.deleteByWhere(DBColumnInfo.class, "columnNo" + "=" + "'" + escapeSql(info.getColumnNo()) + "'");
            db.save(toDbColumnInfo(info));
        }
    }

    /**
     * Applies the same version rules as saveColumn to each entry in turn. Entries without a
     * columnNo are skipped instead of ending the loop, and stored columns that are missing from
     * the list are not deleted.
     */
    public static void saveColumnList(Context context, UserInfoResponse columnList) {
        if (columnList == null || columnList.getUsers() == null || columnList.getUsers().size() == 0) {
            System.out.println("saveColumns fail: columns is empty");
            return;
        }
        FinalDb.create(context);
        for (UserInfo info : columnList.getUsers()) {
            if (info.getColumnNo() == null) {
                System.out.println("saveColumn fail: info.getColumnNo() == null");
                continue;
            }

            FinalDb db = FinalDb.create(context);
            List<DBColumnInfo> dbColumnInfoList = db.findAllByWhere(DBColumnInfo.class, "columnNo" + "=" + "'" + escapeSql(info.getColumnNo()) + "'");
            if (dbColumnInfoList == null || dbColumnInfoList.size() <= 0) {
                db.save(toDbColumnInfo(info));
                continue;
            }

            DBColumnInfo dbColumnInfo = dbColumnInfoList.get(0);
            if (dbColumnInfo.getUpdateVersion() == null || !dbColumnInfo.getUpdateVersion().equals(info.getUpdateVersion())) {
                db.deleteByWhere(DBColumnInfo.class, "columnNo" + "=" + "'" + escapeSql(info.getColumnNo()) + "'");
                db.save(toDbColumnInfo(info));
            }
        }
    }

    /**
     * The returned SongResponse reuses type, requestId and source to carry the column's number,
     * name and picture, so callers get the column metadata back together with its songs.
     */
    public static SongResponse loadColumnRes(Context context, UserInfo info) {
        if (info == null || info.getColumnNo() == null) {
            System.out.println("getColumnRes fail: info is empty");
            Logger.d(TAG, "getColumnRes info is null");
            return null;
        }
        FinalDb db = FinalDb.create(context);
        List<DBSongRes> dbSongResList;
        // Rows of this column come back sorted by id descending; every other column uses the
        // store's default order.
        if (info.getColumnNo().equals("person_shiting_song")) {
            dbSongResList = db.findAllByWhere(DBSongRes.class, "columnNo" + "=" + "'" + escapeSql(info.getColumnNo()) + "'", "id desc");
        }else{
            dbSongResList = db.findAllByWhere(DBSongRes.class, "columnNo" + "=" + "'" + escapeSql(info.getColumnNo()) + "'");
        }

        if (dbSongResList == null || dbSongResList.size() == 0) {
            Logger.d(TAG, "getColumnRes fail: dbSongResList is empty");
            return null;
        }

        SongResponse songResList = new SongResponse();
        songResList.setSongs(new ArrayList<SongRes>());
        for (DBSongRes dbSongRes : dbSongResList) {
            SongRes songRes = toSongRes(dbSongRes);
            songResList.getSongs().add(songRes);
        }
        songResList.setType(info.getColumnNo());
        songResList.setRequestId(info.getColumnName());
        songResList.setSource(info.getColumnPic());
        return songResList;
    }

    /**
     * Appends every song with the columnNo taken from its type. Existing rows stay, so saving the
     * same list twice stores each song twice.
     */
    public static void saveColumnRes(Context context, SongResponse columnRes) {
        if (columnRes == null
                || columnRes.getSongs() == null || columnRes.getSongs().size() == 0) {
            System.out.println("saveColumnRes fail: columnRes is empty");
            return;
        }
        FinalDb db = FinalDb.create(context);
        // Each row's columnNo comes from songRes.getType(), not from the response. A song whose
        // type differs from the intended column is therefore stored under its own type and is not
        // found when that column is loaded.
        for (SongRes songRes : columnRes.getSongs()) {
            DBSongRes dbSongRes = toDbSongRes(songRes);
            db.save(dbSongRes);
        }
    }

    /**
     * Only columnNo is matched, so rows that also carry a boardNo or boxNo in this column are
     * removed too.
     */
    public static void deleteColumnRes(Context context, String columnNo) {
        if (columnNo == null || "".equals(columnNo)) {
            System.out.println("saveColumnRes fail: String columnNo is empty");
            return;
        }
        FinalDb db = FinalDb.create(context);
        db.deleteByWhere(DBSongRes.class, "columnNo" + "=" + "'" + escapeSql(columnNo) + "'");
    }

    /**
     * Returns null when no boards are stored.
     */
    public static ShareListResponse loadBoardList(Context context) {
        FinalDb db = FinalDb.create(context);
        List<DBMongoliaBoardInfo> dbMongoliaBoardInfoList = db.findAll(DBMongoliaBoardInfo.class);
        if (dbMongoliaBoardInfoList == null || dbMongoliaBoardInfoList.size() <= 0) {
            return null;
        }

        ShareListResponse boardList = new ShareListResponse();
        boardList.setShares(new ArrayList<ShareInfo>());
        for (DBMongoliaBoardInfo info : dbMongoliaBoardInfoList) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setBoardName(info.getBoardName());
            shareInfo.setBoardNo(info.getBoardNo());
            shareInfo.setBoardPic(info.getBoardPic());
            shareInfo.setPreBoardNo(info.getBoardPreNo());
            shareInfo.setNextBoardNo(info.getBoardNextNo());
            boardList.getShares().add(shareInfo);
        }
        return boardList;
    }

    /**
     * Appends one row per board without checking what is already stored. Use clearBoards first to
     * replace the list; otherwise saving it twice stores every board twice.
     */
    public static void saveBoardList(Context context, ShareListResponse boardList) {
        if (boardList == null || boardList.getShares() == null || boardList.getShares().size() == 0) {
            System.out.println("saveColumns fail: columns is empty");
            return;
        }
        FinalDb db = FinalDb.create(context);
        for (ShareInfo shareInfo : boardList.getShares()) {
            DBMongoliaBoardInfo boardInfo = new DBMongoliaBoardInfo();
            boardInfo.setBoardName(shareInfo.getBoardName());
            boardInfo.setBoardNo(shareInfo.getBoardNo());
            boardInfo.setBoardPic(shareInfo.getBoardPic());
            boardInfo.setBoardPreNo(shareInfo.getPreBoardNo());
            boardInfo.setBoardNextNo(shareInfo.getNextBoardNo());
            db.save(boardInfo);
        }
    }

    public static void clearBoards(Context context) {
        FinalDb db = FinalDb.create(context);
        db.deleteAll(DBMongoliaBoardInfo.class);
    }

    /**
     * Reads the first stored last-board row. saveLastBoard clears the table before each save, so
     * at most one row is expected here.
     */
    private static ShareInfo loadLastBoard(Context context) {
        FinalDb db = FinalDb.create(context);
        List<DBLastMongoliaBoardInfo> dbLastMongoliaBoardInfoList = db.findAll(DBLastMongoliaBoardInfo.class);
        if (dbLastMongoliaBoardInfoList == null || dbLastMongoliaBoardInfoList.size() <= 0) {
            return null;
        }
        ShareInfo lastInfo = new ShareInfo();
        lastInfo.setBoardNo(dbLastMongoliaBoardInfoList.get(0).getBoardNo());
        lastInfo.setBoardName(dbLastMongoliaBoardInfoList.get(0).getBoardName());
        lastInfo.setNextBoardNo(dbLastMongoliaBoardInfoList.get(0).getBoardNextNo());
        lastInfo.setPreBoardNo(dbLastMongoliaBoardInfoList.get(0).getBoardPreNo());
        lastInfo.setBoardPic(dbLastMongoliaBoardInfoList.get(0).getBoardPic());
        return lastInfo;
    }

    /**
     * A board without a boardNo is refused, because the boardNo is the board number used as the
     * lookup key.
     */
    public static void saveLastBoard(Context context, ShareInfo info) {
        if (info == null || info.getBoardNo() == null || "".equals(info.getBoardNo())) {
            System.out.println("saveLastMongoliaBoard fail: MongoliaBoardInfo is empty");
            return;
        }
        FinalDb db = FinalDb.create(context);
        // Clearing first leaves a single row, so the get(0) in loadLastBoard returns this board.
        db.deleteAll(DBLastMongoliaBoardInfo.class);
        DBLastMongoliaBoardInfo dbLastMongoliaBoardInfo = new DBLastMongoliaBoardInfo();
        dbLastMongoliaBoardInfo.setBoardNo(info.getBoardNo());
        dbLastMongoliaBoardInfo.setBoardName(info.getBoardName());
        dbLastMongoliaBoardInfo.setBoardNextNo(info.getNextBoardNo());
        dbLastMongoliaBoardInfo.setBoardPreNo(info.getPreBoardNo());
        dbLastMongoliaBoardInfo.setBoardPic(info.getBoardPic());
        db.save(dbLastMongoliaBoardInfo);
    }

    /**
     * The board number is read from boardNo. If the caller gives none, the last saved board is
     * used, and the returned ShareResponse carries that board's info.
     */
    public static ShareResponse loadBoardRes(Context context, ShareInfo infoCurrent) {
        if (infoCurrent == null || infoCurrent.getBoardNo() == null || "".equals(infoCurrent.getBoardNo())) {
            // Fall back to the last board that was shown
            infoCurrent = loadLastBoard(context);
        }
        // Checked again because no last board may be stored, in which case loadLastBoard returned
        // null.
        if (infoCurrent == null || infoCurrent.getBoardNo() == null || "".equals(infoCurrent.getBoardNo())) {
            System.out.println("getMongoliaBoardRes fail: MongoliaBoardInfo is empty");
            return null;
        }
        FinalDb db = FinalDb.create(context);
        // Board songs are matched by the fixed columnNo 'mongoliaboard' plus the boardNo. Saved
        // songs must have the type 'mongoliaboard' to be read back here.
        List<DBSongRes> dbSongResList = db.findAllByWhere(DBSongRes.class,
                "columnNo" + "=" + "'mongoliaboard' AND "  + "boardNo" + "=" + "'" + escapeSql(infoCurrent.getBoardNo()) + "'");
        if (dbSongResList == null || dbSongResList.size() == 0) {
            System.out.println("getColumnRes fail: dbSongResList is empty");
            return null;
        }

        ShareResponse shareResponse = new ShareResponse();
        shareResponse.setShareInfo(infoCurrent);
        shareResponse.setSongs(new ArrayList<SongRes>());
        for (DBSongRes dbSongRes : dbSongResList) {
            SongRes songRes = toSongRes(dbSongRes);
            shareResponse.getSongs().add(songRes);
        }
        return shareResponse;
    }

    public static void saveBoardRes(Context context, ShareResponse shareResponse) {
        if (shareResponse == null || shareResponse.getShareInfo() == null
                || shareResponse.getShareInfo().getBoardNo() == null || shareResponse.getSongs().size() == 0) {
            System.out.println("saveColumnRes fail: columnRes is empty");
            return;
        }
        FinalDb db = FinalDb.create(context);
        String boardID = shareResponse.getShareInfo().getBoardNo();
        List<DBSongRes> dbSongResList = db.findAllByWhere(DBSongRes.class,
                "columnNo" + "=" + "'mongoliaboard' AND "  + "boardNo" + "=" + "'" + escapeSql(boardID) + "'");
        // A board's songs are written only once. If any row already exists for this boardNo the
        // call returns without writing, so newer songs need deleteBoardRes first.
        if (dbSongResList != null && dbSongResList.size() != 0) {
            return;
        }
        for (SongRes songRes : shareResponse.getSongs()) {
            DBSongRes dbSongRes = toDbSongRes(songRes);
            // Stamps every row of the batch with the response's board number, which toDbSongRes
            // does not take from the song.
            dbSongRes.setBoardNo(boardID);
            db.save(dbSongRes);
        }
    }

    /**
     * Delegates to deleteColumnRes, which applies the same null and empty checks.
     */
    private static void removeColumnRes(Context context, String columnNo) {
        deleteColumnRes(context, columnNo);
    }
    /**
     * Removes only board songs for this boardNo. Copies of the same songs stored under other
     * columns stay.
     */
    public static void deleteBoardRes(Context context, String boardNo) {
        if (boardNo == null || "".equals(boardNo)) {
            System.out.println("saveColumnRes fail: String columnNo is empty");
            return;
        }
        FinalDb db = FinalDb.create(context);
        db.deleteByWhere(DBSongRes.class, "columnNo" + "=" + "'mongoliaboard' AND "
                + "boardNo" + "=" + "'" + escapeSql(boardNo) + "'" );

    }

    /**
     * Rebuilds each stored ring box as a Playlist and runs a separate song query per box, matching
     * columnNo 'colorring_lingyinhe' and that box's boxNo.
     */
    public static PlaylistResponse loadColorRingColumn(Context context) {
        FinalDb db = FinalDb.create(context);
        List<DBRingBoxInfo> dbRingBoxInfoList = db.findAll(DBRingBoxInfo.class);
        if (dbRingBoxInfoList == null || dbRingBoxInfoList.size() == 0) {
            System.out.println("getColorRingBoxRes fail: dbRingBoxInfoList is empty");
            return null;
        }

        PlaylistResponse colorRingList = new PlaylistResponse();
        colorRingList.setType("colorring_lingyinhe");
        colorRingList.setPlaylists(new ArrayList<Playlist>());
        for (DBRingBoxInfo dbRingBoxInfo : dbRingBoxInfoList) {
            Playlist ringBoxRes = new Playlist();
            // The pairs are crossed: box name goes to id, box number to name, and price to
            // trackCount. saveColorRingColumn writes the same pairs back, so the two methods must
            // change together.
            ringBoxRes.setId(dbRingBoxInfo.getBoxName());
            ringBoxRes.setName(dbRingBoxInfo.getBoxNo());
            ringBoxRes.setCoverUrl(dbRingBoxInfo.getBoxPic());
            ringBoxRes.setTrackCount(dbRingBoxInfo.getBoxPrice());

            ringBoxRes.setSongs(new ArrayList<SongRes>());

            List<DBSongRes> dbSongResList = db.findAllByWhere(DBSongRes.class,
                    "columnNo" + "=" + "'colorring_lingyinhe' AND "  + "boxNo" + "=" + "'" + escapeSql(dbRingBoxInfo.getBoxNo()) + "'");
            for (DBSongRes dbSongRes : dbSongResList) {
                SongRes songRes = toSongRes(dbSongRes);
                ringBoxRes.getSongs().add(songRes);
            }

            colorRingList.getTotal().add(ringBoxRes);
        }
        return colorRingList;
    }

    /**
     * Writes the box rows first, then each box's songs through saveRingBox. A box whose name (the
     * box number) is empty is skipped in both passes. Nothing is cleared here, so a repeat save
     * duplicates boxes and songs unless clearRingBoxes runs first.
     */
    public static void saveColorRingColumn(Context context, PlaylistResponse colorRingColumnRes) {
        if (colorRingColumnRes == null || colorRingColumnRes.getTotal() == null
                || colorRingColumnRes.getTotal().size() == 0) {
            System.out.println("saveAllColorRingBoxRes fail: colorRingColumnRes is empty");
            return;
        }
        List<Playlist> ringBoxResList = colorRingColumnRes.getTotal();
        FinalDb db = FinalDb.create(context);
        for (Playlist ringBoxRes: ringBoxResList) {
            if (ringBoxRes.getName() == null || "".equals(ringBoxRes.getName())) {
                continue;
            }
            DBRingBoxInfo dbRingBoxInfo = new DBRingBoxInfo();
            dbRingBoxInfo.setBoxName(ringBoxRes.getId());
            dbRingBoxInfo.setBoxNo(ringBoxRes.getName());
            dbRingBoxInfo.setBoxPic(ringBoxRes.getCoverUrl());
            dbRingBoxInfo.setBoxPrice(ringBoxRes.getTrackCount());
            db.save(dbRingBoxInfo);
        }
        for (Playlist ringBox: ringBoxResList) {
            saveRingBox(context, ringBox);
        }
    }

    /**
     * Tags each song with the box number held in the Playlist name. The song's columnNo still
     * comes from its type, so only songs typed 'colorring_lingyinhe' are read back by
     * loadColorRingColumn.
     */
    private static void saveRingBox(Context context, Playlist ringBoxRes) {
        if (ringBoxRes == null || ringBoxRes.getName() == null
                || "".equals(ringBoxRes.getName()) || ringBoxRes.getSongs() == null
                || ringBoxRes.getSongs().size() == 0) {
            System.out.println("saveColorRingBoxRes fail: ringBoxRes is empty");
            return;
        }
        FinalDb db = FinalDb.create(context);
        for (SongRes songRes : ringBoxRes.getSongs()) {
            DBSongRes dbSongRes = toDbSongRes(songRes);
            dbSongRes.setBoxNo(ringBoxRes.getName());
            db.save(dbSongRes);
        }
    }

    /**
     * Removes all boxes and every song row that has a box number, which covers songs written by
     * saveRingBox whatever their columnNo.
     */
    public static void clearRingBoxes(Context context) {
        FinalDb db = FinalDb.create(context);
        db.deleteAll(DBRingBoxInfo.class);
        db.deleteByWhere(DBSongRes.class, "boxNo IS NOT NULL");

    }

    /**
     * Deleting any row with the same column and songNo before inserting keeps at most one copy of
     * a song per column when songs are saved through this method; a repeat save stores the song as
     * a fresh row.
     */
    public static void saveSongToColumn(Context context, String column, SongRes songRes) {
        if (column == null || "".equals(column) || songRes == null || songRes.getSongNo() == null
                || "".equals(songRes.getSongNo())) {
            System.out.println("saveUserRes fail: songRes or columnNo is empty");
            return;
        }
        FinalDb db = FinalDb.create(context);
        db.deleteByWhere(DBSongRes.class, "columnNo" + "=" + "'" + escapeSql(column) + "' AND songNo" + "=" + "'" + escapeSql(songRes.getSongNo()) + "'" );
        DBSongRes dbSongRes = toDbSongRes(songRes);
        dbSongRes.setColumnNo(column);
        // This overwrites the fromColumnNo that toDbSongRes copied from the song, so rows saved
        // here keep the song's type as their source column rather than its local path.
        dbSongRes.setFromColumnNo(songRes.getType());
        if (column.equals("person_shiting_song")) {
            // Only one song carries the last-play mark at a time
            dbSongRes.setLastPlay("lastplay");
            // Marked rows are deleted and saved back with an empty mark before the new row is
            // saved. After that, the new song is the only row still marked 'lastplay'.
            List<DBSongRes> songResList = db.findAllByWhere(DBSongRes.class, "lastPlay" + "=" + "'lastplay'");
            if (songResList != null && songResList.size() > 0) {
                db.deleteByWhere(DBSongRes.class, "lastPlay"  + "=" + "'lastplay'");
                for (DBSongRes dbSong : songResList) {
                    dbSong.setLastPlay("");
                    db.save(dbSong);
                }
            }
        }
        db.save(dbSongRes);
    }

    /**
     * A song counts as collected only if its songNo is stored under person_download_song,
     * person_original_song or person_diyring_song. Other columns, such as person_shiting_song, do
     * not count.
     */
    public static boolean isSongCollected(Context context, SongRes songRes) {
        if(songRes == null || songRes.getSongNo()==null || "".equals(songRes.getSongNo())){
            return false;
        }
        FinalDb db = FinalDb.create(context);
        List<DBSongRes> dbSongResList = db.findAllByWhere(DBSongRes.class,
                "songNo" + "=" + "'" + escapeSql(songRes.getSongNo()) + "' AND (columnNo" + "=" + "'person_download_song'"
                        + " OR columnNo" + "=" + "'person_original_song'" + " OR columnNo" + "=" + "'person_diyring_song')");
        return dbSongResList != null && dbSongResList.size() != 0;
    }

    /**
     * Deletes the song from the given column only; copies in other columns remain.
     */
    public static void removeSongFromColumn(Context context, String column, SongRes songRes) {
        if (column == null || "".equals(column) || songRes == null || songRes.getSongNo() == null
                || "".equals(songRes.getSongNo())) {
            System.out.println("saveUserRes fail: songRes or columnNo is empty");
            return;
        }
        FinalDb db = FinalDb.create(context);
        db.deleteByWhere(DBSongRes.class, "columnNo" + "=" + "'" + escapeSql(column) + "' AND songNo" + "=" + "'" + escapeSql(songRes.getSongNo()) + "'" );
    }

    /**
     * The table holds at most one user. All rows are deleted before the new one is saved, so
     * loadUserInfo reads the most recent save.
     */
    public static void saveUserInfo(Context context, SongInfo userInfo) {
        if (userInfo == null) {
            System.out.println("saveUserInfo fail: userInfo is empty");
            return;
        }
        FinalDb db = FinalDb.create(context);
        DBUserInfo dbUserInfo = toDbUserInfo(userInfo);
        db.deleteAll(DBUserInfo.class);
        db.save(dbUserInfo);
    }

    public static void clearUserInfo(Context context) {
        FinalDb db = FinalDb.create(context);
        db.deleteAll(DBUserInfo.class);
    }

    public static SongInfo loadUserInfo(Context context) {
        FinalDb db = FinalDb.create(context);
        List<DBUserInfo> dbUserInfoList = db.findAll(DBUserInfo.class);
        if (dbUserInfoList != null && dbUserInfoList.size() != 0) {
            DBUserInfo dbUserInfo = dbUserInfoList.get(0);
            return toUserInfo(dbUserInfo);
        }
        return null;
    }

    /**
     * Finds the row marked 'lastplay', a mark only saveSongToColumn sets, for
     * 'person_shiting_song'. Rows from toDbSongRes start at "0" and cleared marks are empty, so
     * neither matches.
     */
    public static SongRes loadLastPlaySong(Context context) {
        FinalDb db = FinalDb.create(context);
        List<DBSongRes> dbSongResList = db.findAllByWhere(DBSongRes.class,
                "lastPlay" + "=" + "'lastplay'");
        if(dbSongResList==null || dbSongResList.size()==0){
            Logger.d(TAG, "getLastPlaySong==dbSongResList is null");
            return null;
        }
        return toSongRes(dbSongResList.get(0));
    }

    /**
     * Looks in the 'original_song' column, which is separate from the 'person_original_song'
     * column checked by isSongCollected.
     */
    public static SongRes loadOriginalSong(Context context, String songNo) {
        if (songNo == null) {
            return null;
        }
        FinalDb db = FinalDb.create(context);
        List<DBSongRes> dbSongResList = db.findAllByWhere(DBSongRes.class,
                "columnNo" + "=" + "'original_song'" + " AND songNo" + "=" + "'" + escapeSql(songNo) + "'");
        if (dbSongResList == null || dbSongResList.size() == 0) {
            return null;
        }
        // Keep only the first stored copy of the song
        if (dbSongResList.size() > 0) {
            // Rows after index 0 are deleted by id. With three matches, the second and third rows
            // are removed and the first is returned.
            for (int i = 1; i < dbSongResList.size(); i++) {
                db.deleteById(DBSongRes.class, dbSongResList.get(i).getId());
            }
        }
        return toSongRes(dbSongResList.get(0));
    }

    // Doubles single quotes so a value cannot break out of its SQL string literal.
    private static String escapeSql(String value) {
        // For example, O'Neil becomes O''Neil. A null value passes through unchanged, and the
        // string concatenation in the callers then writes it as null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Every conversion starts at status 0, so a replace in saveColumn or saveColumnList resets any
     * status set by updateColumnStatus.
     */
    private static DBColumnInfo toDbColumnInfo(UserInfo info) {
        DBColumnInfo dbColumnInfo = new DBColumnInfo();
        dbColumnInfo.setColumnNo(info.getColumnNo());
        dbColumnInfo.setColumnName(info.getColumnName());
        dbColumnInfo.setColumnPic(info.getColumnPic());
        dbColumnInfo.setUpdateVersion(info.getUpdateVersion());
        dbColumnInfo.setUpdateInfo(info.getUpdateDesc());
        dbColumnInfo.setStatus(0);
        return dbColumnInfo;
    }

    /**
     * Performs the same mapping that loadColumnList does inline, including the rule that the
     * update description is copied only at status 1.
     */
    private static UserInfo toColumnInfo(DBColumnInfo dbColumnInfo) {
        UserInfo info = new UserInfo();
        info.setColumnNo(dbColumnInfo.getColumnNo());
        info.setColumnName(dbColumnInfo.getColumnName());
        info.setColumnPic(dbColumnInfo.getColumnPic());
        info.setUpdateVersion(dbColumnInfo.getUpdateVersion());
        if (dbColumnInfo.getStatus() == 1) {
            info.setUpdateDesc(dbColumnInfo.getUpdateInfo());
        }
        return info;
    }

    /**
     * The stored fields map across by position rather than meaning: isFree goes to duration and
     * price to fileSize. toDbSongRes must keep the same pairs.
     */
    private static SongRes toSongRes(DBSongRes dbSongRes) {
        SongRes userRes = new SongRes();
        userRes.setType(dbSongRes.getColumnNo());
        userRes.setFromColumnNo(dbSongRes.getFromColumnNo());
        userRes.setDuration(dbSongRes.getIsFree());
        userRes.setMyPraiseNum(dbSongRes.getMyPraiseNum());
        userRes.setCoverUrl(dbSongRes.getPicUrl());
        userRes.setPraiseNum(dbSongRes.getPraiseNum());

        userRes.setFileSize(dbSongRes.getPrice());
        userRes.setSingerName(dbSongRes.getSingerName());
        userRes.setSongName(dbSongRes.getSongName());
        userRes.setSongNo(dbSongRes.getSongNo());
        userRes.setPlayUrls(dbSongRes.getUrl());
        userRes.setStatus(dbSongRes.getStatus());
        return userRes;
    }

    private static DBSongRes toDbSongRes(SongRes songRes) {
        DBSongRes dbSongRes = new DBSongRes();
        dbSongRes.setColumnNo(songRes.getType());
        dbSongRes.setFromColumnNo(songRes.getFromColumnNo());
        dbSongRes.setIsFree(songRes.getDuration());
        dbSongRes.setMyPraiseNum(songRes.getMyPraiseNum());
        dbSongRes.setPicUrl(songRes.getCoverUrl());
        dbSongRes.setPraiseNum(songRes.getPraiseNum());
        dbSongRes.setPrice(songRes.getFileSize());
        dbSongRes.setSingerName(songRes.getSingerName());
        dbSongRes.setSongName(songRes.getSongName());
        dbSongRes.setSongNo(songRes.getSongNo());
        dbSongRes.setUrl(songRes.getPlayUrls());
        // Every converted song starts with lastPlay "0". Only saveSongToColumn changes it, to
        // 'lastplay' for the newest song or to an empty string for songs it unmarks.
        dbSongRes.setLastPlay("0");
        dbSongRes.setStatus(songRes.getStatus());
        return dbSongRes;
    }

    /**
     * Uses the same field pairs as the inline loop in loadBoardList, with boardPreNo and
     * boardNextNo mapping to preBoardNo and nextBoardNo.
     */
    private static ShareInfo toBoardInfo(DBMongoliaBoardInfo dbMongoliaBoardInfo) {
        ShareInfo info = new ShareInfo();
        info.setBoardName(dbMongoliaBoardInfo.getBoardName());
        info.setBoardNo(dbMongoliaBoardInfo.getBoardNo());
        info.setBoardPic(dbMongoliaBoardInfo.getBoardPic());
        info.setPreBoardNo(dbMongoliaBoardInfo.getBoardPreNo());
        info.setNextBoardNo(dbMongoliaBoardInfo.getBoardNextNo());
        return info;
    }

    /**
     * Mirrors the inline loop in saveBoardList field for field, and the reverse of toBoardInfo.
     */
    private static DBMongoliaBoardInfo toDbBoardInfo(ShareInfo info) {
        DBMongoliaBoardInfo dbMongoliaBoardInfo = new DBMongoliaBoardInfo();
        dbMongoliaBoardInfo.setBoardName(info.getBoardName());
        dbMongoliaBoardInfo.setBoardNo(info.getBoardNo());
        dbMongoliaBoardInfo.setBoardPic(info.getBoardPic());
        dbMongoliaBoardInfo.setBoardPreNo(info.getPreBoardNo());
        dbMongoliaBoardInfo.setBoardNextNo(info.getNextBoardNo());
        return dbMongoliaBoardInfo;
    }

    /**
     * User fields travel inside a SongInfo by position: songName carries userTelno, album carries
     * password, coverUrl carries sessionKey, lyricUrl carries accessToken, duration carries isVip
     * and singerName carries msgCode.
     */
    private static DBUserInfo toDbUserInfo(SongInfo userInfo){
        DBUserInfo dbUserInfo = new DBUserInfo();
        dbUserInfo.setUserTelno(userInfo.getSongName());
        dbUserInfo.setPassword(userInfo.getAlbum());
        dbUserInfo.setSessionKey(userInfo.getCoverUrl());
        dbUserInfo.setAccessToken(userInfo.getLyricUrl());
        dbUserInfo.setIsVip(userInfo.getDuration());
        dbUserInfo.setMsgCode(userInfo.getSingerName());
        return dbUserInfo;
    }

    /**
     * Must keep exactly the pairs used by toDbUserInfo, or a saved user reads back with its fields
     * moved into the wrong slots.
     */
    private static SongInfo toUserInfo(DBUserInfo dbUserInfo){
        SongInfo userInfo = new SongInfo();
        userInfo.setSongName(dbUserInfo.getUserTelno());
        userInfo.setAlbum(dbUserInfo.getPassword());
        userInfo.setCoverUrl(dbUserInfo.getSessionKey());
        userInfo.setLyricUrl(dbUserInfo.getAccessToken());
        userInfo.setDuration(dbUserInfo.getIsVip());
        userInfo.setSingerName(dbUserInfo.getMsgCode());
        return userInfo;
    }
}
