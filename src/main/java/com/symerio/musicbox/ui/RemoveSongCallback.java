/*
 * Once a song is deleted, removes it from the adapter and redraws the list; the song is fixed when
 * the callback is built.
 */
package com.symerio.musicbox.ui;

import com.symerio.musicbox.model.SongRes;

final class RemoveSongCallback implements SongMenuPopup.SongDeleteListener {
    final SongResAdapter2 adapter;
    private final SongRes song;

    RemoveSongCallback(SongResAdapter2 adapter, SongRes song) {
        this.adapter = adapter;
        this.song = song;
    }

    @Override
    public final void onSongDeleted() {
        adapter.remove(song);
        adapter.notifyDataSetChanged();
    }
}
