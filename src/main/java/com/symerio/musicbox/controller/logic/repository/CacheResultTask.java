package com.symerio.musicbox.controller.logic.repository;

import android.content.Context;

import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.model.ShareInfo;
import com.symerio.musicbox.model.ShareResponse;

/**
 * Replaces the stored board, keyed by its boardNo, then saves the new one. When the request carried
 * no ShareInfo, a copy of the returned share info is also saved as the last board.
 */
final class CacheResultTask implements Runnable {

    private final Context context;
    private final ShareResponse response;
    private final ShareInfo share;

    CacheResultTask(Context context, ShareResponse values, ShareInfo requestInfo) {
        this.context = context;
        this.response = values;
        this.share = requestInfo;
    }

    @Override
    public final void run() {

        // The delete must run before the save, or the fresh copy would be removed.
        MusicDataStore.deleteBoardRes(context, response.getShareInfo().getBoardNo());//清除现有拷贝
        MusicDataStore.saveBoardRes(context, response);
        if (share==null) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setBoardNo(response.getShareInfo().getBoardNo());
            shareInfo.setBoardName(response.getShareInfo().getBoardName());
            shareInfo.setNextBoardNo(response.getShareInfo().getNextBoardNo());
            shareInfo.setPreBoardNo(response.getShareInfo().getPreBoardNo());
            shareInfo.setBoardPic(response.getShareInfo().getBoardPic());
            MusicDataStore.saveLastBoard(context, shareInfo);
        }
    }
}
