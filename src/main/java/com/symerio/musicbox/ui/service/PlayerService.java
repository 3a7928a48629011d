/*
 * Plays a queue of SongRes entries one after another through a single MediaPlayer subclass, and
 * broadcasts an action string whenever metadata, play state or the queue changes. PlayerBinder is
 * the binding API. Its calls go through the service's play, pause, next and previous methods,
 * which share queue, playPos and history. PlayerEngine holds the preparing and prepared flags that
 * decide whether play starts the player at once, defers the start to onPrepared, or opens the song
 * first. A message MSG_TRACK_ENDED on the engine's handler runs trackEnded, which picks the next
 * song from the repeat and shuffle modes.
 */
package com.symerio.musicbox.ui.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.symerio.musicbox.controller.logic.repository.SongRepository;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.model.SongState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/**
 * The player service the screens bind to: a queue of songs played one after the other through
 * MediaPlayer, with repeat and shuffle modes.
 */
public class PlayerService extends Service {
    /**
     * Log tag for the engine's preparation and playback errors.
     */
    static final String TAG = PlayerService.class.getSimpleName();

    /**
     * Action strings sent by notifyChange as bare broadcasts with no extras, so receivers query
     * the binder for the new values.
     */
    public static final String META_CHANGED = "com.symerio.musicbox.ui.metachanged";
    public static final String PLAYSTATE_CHANGED = "com.symerio.musicbox.ui.playstatechanged";
    public static final String QUEUE_CHANGED = "com.symerio.musicbox.ui.queuechanged";

    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_CURRENT = 1;
    public static final int REPEAT_ALL = 2;
    public static final int SHUFFLE_NONE = 0;

    /** Column of the recently played songs. */
    private static final String RECENT_COLUMN = "person_shiting_song";
    /**
     * Message code that TrackEndHandler turns into a call to trackEnded.
     */
    static final int MSG_TRACK_ENDED = 7;

    boolean showPreparingToast = true;
    int mediaMountCount = 0;

    private final IBinder binder = new PlayerBinder();
    private final Handler messageHandler = new PlaybackMessageHandler(this);
    private final MediaEventReceiver mediaEventReceiver = new MediaEventReceiver(this);
    /**
     * playPos indexes into queue, and -1 or any index out of range means there is no current song.
     */
    private final ArrayList<SongRes> queue = new ArrayList<SongRes>();
    /**
     * Queue positions left while shuffling, in order, so previous can return to them; setPlaylist,
     * clearQueue and setShuffleMode empty it.
     */
    private final ArrayList<Integer> history = new ArrayList<Integer>();
    private final Random random = new Random();
    private PlayerEngine engine;
    private int playPos = -1;
    private int repeatMode = REPEAT_NONE;
    private int shuffleMode = SHUFFLE_NONE;
    private int playMode = 0;
    /** Free-data network: streams go through the local proxy, which applies the operator's proxy. */
    private boolean useProxy = false;

    @Override
    public void onCreate() {
        super.onCreate();
        engine = new PlayerEngine(this);
        // The engine's handler is created on the thread running onCreate, so trackEnded runs on
        // that thread's looper.
        engine.handler = new TrackEndHandler();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media mount and eject broadcasts carry a file: data URI, and a filter that names no data
        // scheme would not match them.
        filter.addDataScheme("file");
        registerReceiver(mediaEventReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it has been killed while
        // started.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the player is released, so no eject broadcast can reach a
        // released player.
        unregisterReceiver(mediaEventReceiver);
        engine.releaseCurrentPlayer();
        super.onDestroy();
    }

    void notifyChange(String action) {
        sendBroadcast(new Intent(action));
    }

    /** The storage went away: playback stops. */
    void handleMediaEject() {
        stop();
        notifyChange(QUEUE_CHANGED);
        notifyChange(META_CHANGED);
    }

    /** Restores the list the last played song came from, positioned on that song. */
    void reloadQueue() {
        // getStatus of the saved state is used as the queue position of the last played song.
        SongState state = SongRepository.getLastPlaySongList(this);
        if (state != null) {
            queue.clear();
            queue.addAll(state.getResponse().getSongs());
            history.clear();
            // No song is opened here; the restored song starts only on a later play or next.
            playPos = state.getStatus();
        }
    }

    private SongRes currentSong() {
        // Returns null when there is no current song, and callers treat that as nothing to open or
        // report.
        return playPos >= 0 && playPos < queue.size() ? queue.get(playPos) : null;
    }

    /** Opens the song at playPos, starting it once prepared when play is true. */
    private void openCurrent(boolean play) {
        SongRes song = currentSong();
        if (song == null) {
            return;
        }
        String url = song.getPlayUrls();
        // Only plain http streams are rewritten to the proxy URL; other schemes and local paths
        // play as they are.
        if (useProxy && url != null && url.startsWith("http://")) {
            url = StreamProxy.getProxy().getProxyUrl(url);
        }
        engine.setDataSource(url, play);
        // Every open, whether through play, next, previous or a repeat, records the song in the
        // recent list before the broadcast.
        SongRepository.saveSong(this, RECENT_COLUMN, song);
        notifyChange(META_CHANGED);
    }

    void play() {
        // Three cases: a prepared player starts at once, a player still preparing starts in
        // onPrepared through the flag, and otherwise the current song is opened with play set.
        if (engine.prepared) {
            engine.currentPlayer.start();
            notifyChange(PLAYSTATE_CHANGED);
        } else if (engine.preparing) {
            engine.playWhenPrepared = true;
        } else {
            openCurrent(true);
        }
    }

    void pause() {
        if (isPlaying()) {
            engine.currentPlayer.pause();
            notifyChange(PLAYSTATE_CHANGED);
        }
    }

    void stop() {
        engine.stop();
        notifyChange(PLAYSTATE_CHANGED);
    }

    boolean isPlaying() {
        // The prepared check comes first, so isPlaying is never asked of a player that has been
        // reset or is still preparing.
        return engine.prepared && engine.currentPlayer.isPlaying();
    }

    /** Index after playPos: a random other one while shuffling, else the next, wrapping when allowed. */
    private int nextPosition(boolean wrap) {
        if (shuffleMode != SHUFFLE_NONE && queue.size() > 1) {
            // Draws from size - 1 values and shifts those at or above playPos up by one, so the
            // current song is never picked again. Example: size 4 and playPos 2 map the draws 0,
            // 1, 2 to 0, 1, 3.
            int pos = random.nextInt(queue.size() - 1);
            return pos >= playPos ? pos + 1 : pos;
        }
        if (playPos + 1 < queue.size()) {
            return playPos + 1;
        }
        // -1 tells trackEnded that the end of the queue was reached without repeat-all.
        return wrap ? 0 : -1;
    }

    private void moveTo(int pos) {
        if (shuffleMode != SHUFFLE_NONE) {
            // The position being left is recorded only while shuffling; without shuffle, previous
            // steps back by index instead.
            history.add(playPos);
        }
        playPos = pos;
        openCurrent(true);
    }

    void next() {
        if (!queue.isEmpty()) {
            moveTo(nextPosition(true));
        }
    }

    void previous() {
        if (queue.isEmpty()) {
            return;
        }
        if (shuffleMode != SHUFFLE_NONE && !history.isEmpty()) {
            // Pops the last recorded position, so repeated presses retrace the shuffle order in
            // reverse.
            playPos = history.remove(history.size() - 1);
        } else {
            // Wraps from the first song to the last. A playPos of -1 also lands on the last song.
            playPos = playPos > 0 ? playPos - 1 : queue.size() - 1;
        }
        openCurrent(true);
    }

    /** A song played to its end: the repeat mode decides what follows. */
    private void trackEnded() {
        // Repeat-current reopens the same song from the start instead of seeking, so it is also
        // recorded in the recent list again.
        if (repeatMode == REPEAT_CURRENT) {
            openCurrent(true);
            return;
        }
        // Only repeat-all wraps from the last song to the first; repeat-none stops after the last
        // song.
        int pos = nextPosition(repeatMode == REPEAT_ALL);
        if (pos < 0) {
            notifyChange(PLAYSTATE_CHANGED);
            return;
        }
        moveTo(pos);
    }

    private final class TrackEndHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TRACK_ENDED) {
                trackEnded();
            }
        }
    }

    /**
     * Drives the current TrackPlayer: prepares a source, starts it when asked, and reports
     * preparing (message 0) and errors (message 1) through PlaybackMessageHandler.
     */
    static final class PlayerEngine implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
        final PlayerService playerService;
        TrackPlayer currentPlayer;
        Handler handler;
        int bufferingPercent;
        boolean preparing;
        boolean prepared;
        boolean playWhenPrepared;

        PlayerEngine(PlayerService playerService) {
            this.playerService = playerService;
            this.currentPlayer = playerService.new TrackPlayer();
        }

        /**
         * reset returns the player to the idle state, the only state in which MediaPlayer accepts
         * setDataSource.
         */
        void setDataSource(String path, boolean play) {
            TrackPlayer player = currentPlayer;
            player.reset();
            prepared = false;
            preparing = true;
            // The flags are set before prepareAsync, because onPrepared reads playWhenPrepared
            // when preparation completes.
            playWhenPrepared = play;
            bufferingPercent = 0;
            player.stopped = false;
            player.busy = true;
            player.dataSource = path;
            try {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnPreparedListener(this);
                player.setOnErrorListener(this);
                player.setOnCompletionListener(new PlaybackCompletionListener(this));
                player.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
                player.setDataSource(path);
                player.prepareAsync();
                playerService.messageHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                Log.e(TAG, "setDataSource " + path, e);
                preparing = false;
                player.busy = false;
                playerService.messageHandler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Callbacks from any player other than the current one are ignored.
            if (mediaPlayer != currentPlayer) {
                return;
            }
            preparing = false;
            prepared = true;
            if (playWhenPrepared) {
                currentPlayer.start();
                playerService.notifyChange(PLAYSTATE_CHANGED);
            }
            // the duration is known from here on
            playerService.notifyChange(META_CHANGED);
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            Log.e(TAG, "onError " + what + " " + extra);
            if (mediaPlayer == currentPlayer) {
                preparing = false;
                prepared = false;
                currentPlayer.busy = false;
                currentPlayer.reset();
                playerService.messageHandler.sendEmptyMessage(1);
                playerService.notifyChange(PLAYSTATE_CHANGED);
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call its
            // completion listener.
            return true;
        }

        void stop() {
            currentPlayer.stopped = true;
            currentPlayer.busy = false;
            // After reset, prepared is false, so getDuration, getPosition and seekTo return -1
            // until a song is opened again.
            currentPlayer.reset();
            preparing = false;
            prepared = false;
        }

        void releaseCurrentPlayer() {
            // A released player cannot be reused. This is only called from onDestroy, where the
            // engine is not used again.
            currentPlayer.release();
            preparing = false;
            prepared = false;
        }
    }

    final class TrackPlayer extends MediaPlayer {
        /**
         * The URL actually passed to MediaPlayer, which is the proxy URL when the proxy rewrote
         * it.
         */
        String dataSource;
        boolean busy;
        boolean stopped;

        TrackPlayer() {
        }
    }

    private final class PlayerBinder extends IPlayerService.Stub {
        @Override
        public void setEqualizerPreset(String preset) {
        }

        @Override
        public void setSoundEffect(String effect) {
        }

        /** Plays a single URL: it becomes the whole queue. */
        @Override
        public void setDataSource(String path) {
            SongRes song = new SongRes();
            song.setPlayUrls(path);
            // Replaces the whole queue with this one song and opens it without starting it, like
            // setPlaylist.
            setPlaylist(new SongRes[] {song}, 0);
        }

        /** MainActivity passes NetworkChangeReceiver.isFreeNet(): streams then go through the local proxy. */
        @Override
        public void setFreeNet(boolean freeNet) {
            useProxy = freeNet;
        }

        @Override
        public void setPlaylist(SongRes[] songs, int pos) {
            // songs may be null, which leaves an empty queue. An out-of-range pos is kept as is,
            // and openCurrent then opens nothing.
            queue.clear();
            if (songs != null) {
                queue.addAll(Arrays.asList(songs));
            }
            history.clear();
            playPos = pos;
            // Opens the song without starting it, so playback begins only on a later play.
            openCurrent(false);
            notifyChange(QUEUE_CHANGED);
        }

        @Override
        public String queryLyric(String id) {
            return null;
        }

        @Override
        public void addFavorite(String path) {
        }

        @Override
        public int getPlayMode() {
            return playMode;
        }

        @Override
        public boolean isPlaying() {
            return PlayerService.this.isPlaying();
        }

        @Override
        public void play() {
            PlayerService.this.play();
        }

        @Override
        public void clearQueue() {
            PlayerService.this.stop();
            queue.clear();
            history.clear();
            playPos = -1;
            notifyChange(QUEUE_CHANGED);
            notifyChange(META_CHANGED);
        }

        @Override
        public void pause() {
            PlayerService.this.pause();
        }

        @Override
        public void stop() {
            PlayerService.this.stop();
        }

        @Override
        public void next() {
            PlayerService.this.next();
        }

        @Override
        public void previous() {
            PlayerService.this.previous();
        }

        @Override
        public long getDuration() {
            // -1 stands for unknown while the player is not prepared, whether it is idle,
            // preparing or stopped.
            return engine.prepared ? engine.currentPlayer.getDuration() : -1L;
        }

        @Override
        public long getPosition() {
            return engine.prepared ? engine.currentPlayer.getCurrentPosition() : -1L;
        }

        @Override
        public long seekTo(long pos) {
            if (!engine.prepared) {
                return -1L;
            }
            // Negative positions clamp to 0, and the value returned is the position actually
            // requested.
            if (pos < 0L) {
                pos = 0L;
            }
            engine.currentPlayer.seekTo((int) pos);
            return pos;
        }

        @Override
        public String getTitle() {
            SongRes song = currentSong();
            return song == null ? null : song.getSongName();
        }

        @Override
        public String getArtist() {
            SongRes song = currentSong();
            return song == null ? null : song.getSingerName();
        }

        @Override
        public String getAlbum() {
            return null;
        }

        @Override
        public Bitmap getCover() {
            return null;
        }

        @Override
        public String getLyric() {
            return null;
        }

        @Override
        public void setLyricSource(String path) {
        }

        @Override
        public String getFilePath() {
            // Unlike getPlayingUrl, this returns what the player was given, including a proxy
            // rewrite.
            return engine.currentPlayer.dataSource;
        }

        @Override
        public String getPlayingUrl() {
            SongRes song = currentSong();
            return song == null ? null : song.getPlayUrls();
        }

        @Override
        public SongRes[] getQueue() {
            // Returns a new array, so callers can change it without touching the queue.
            return queue.toArray(new SongRes[queue.size()]);
        }

        @Override
        public int getShuffleMode() {
            return shuffleMode;
        }

        @Override
        public void setShuffleMode(int mode) {
            shuffleMode = mode;
            // History is cleared so that previous does not return to positions recorded under an
            // earlier mode.
            history.clear();
            notifyChange(PLAYSTATE_CHANGED);
        }

        @Override
        public int indexOfSong(String id) {
            for (int i = 0; i < queue.size(); i++) {
                // The first song whose song number equals id wins; a null id matches nothing and
                // gives -1.
                if (id != null && id.equals(queue.get(i).getSongNo())) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public void setPlayMode(int mode) {
            playMode = mode;
        }

        @Override
        public String getAlbumArtUrl() {
            return getCoverUrl();
        }

        @Override
        public String getCoverUrl() {
            SongRes song = currentSong();
            return song == null ? null : song.getCoverUrl();
        }

        @Override
        public int getRepeatMode() {
            return repeatMode;
        }

        @Override
        public boolean isFavorite(String id) {
            return false;
        }

        @Override
        public int findIndex(int a, int b) {
            return -1;
        }

        @Override
        public int getAudioSessionId() {
            return engine.currentPlayer.getAudioSessionId();
        }

        @Override
        public int getBufferedPercent() {
            return engine.bufferingPercent;
        }

        @Override
        public void swapItems(int a, int b) {
            // playPos follows the playing song. Example: with [A, B, C] and playPos 0, swap(0, 2)
            // gives [C, B, A] and playPos 2.
            Collections.swap(queue, a, b);
            if (playPos == a) {
                playPos = b;
            } else if (playPos == b) {
                playPos = a;
            }
            notifyChange(QUEUE_CHANGED);
        }

        @Override
        public void enqueue(SongRes[] songs, int lastIndex) {
            // Songs are appended at the end of the queue, and playPos and the current song stay
            // unchanged.
            queue.addAll(Arrays.asList(songs));
            notifyChange(QUEUE_CHANGED);
        }

        @Override
        public void setRepeatMode(int mode) {
            // Only stored and broadcast here; the new mode takes effect the next time a song ends.
            repeatMode = mode;
            notifyChange(PLAYSTATE_CHANGED);
        }
    }
}
