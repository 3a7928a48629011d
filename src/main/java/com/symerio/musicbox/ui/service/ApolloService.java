/*
 * Defines a cross-process Binder contract for a music player: playback control, queue editing,
 * track metadata, play, shuffle and repeat modes, favourites, lyrics and audio-effect settings. A
 * client turns an IBinder into this interface with asInterface, which returns the service object
 * itself when the binder lives in the same process and otherwise wraps it in a proxy. The proxy
 * writes each call into a request Parcel, sends it with transact and reads the reply. On the
 * service side, a concrete subclass of the stub implements the methods, and onTransact reads the
 * arguments in the order the proxy wrote them, calls the method and writes the result. Every
 * request starts with the interface token, and every reply starts with an exception header, so
 * both sides must keep the same transaction codes and the same order of fields.
 */
package com.symerio.musicbox.ui.service;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.symerio.musicbox.model.SongRes;

/**
 * The interface Apollo service.
 */
public interface ApolloService extends IInterface {

    /**
     * Sets equalizer preset.
     *
     * @param preset the preset
     * @throws RemoteException the remote exception
     */
    void setEqualizerPreset(String preset) throws RemoteException;

    /**
     * Sets sound effect.
     *
     * @param effect the effect
     * @throws RemoteException the remote exception
     */
    void setSoundEffect(String effect) throws RemoteException;

    /**
     * Sets data source.
     *
     * @param path the path
     * @throws RemoteException the remote exception
     */
    void setDataSource(String path) throws RemoteException;

    /**
     * Sets free-data mode: streams then go through the local proxy.
     *
     * @param freeNet whether the network is in free-data mode
     * @throws RemoteException the remote exception
     */
    void setFreeNet(boolean freeNet) throws RemoteException;

    /**
     * Sets playlist.
     *
     * @param songs the songs
     * @param pos   the pos
     * @throws RemoteException the remote exception
     */
    void setPlaylist(SongRes[] songs, int pos) throws RemoteException;

    /**
     * Query lyric string.
     *
     * @param id the id
     * @return the string
     * @throws RemoteException the remote exception
     */
    String queryLyric(String id) throws RemoteException;

    /**
     * Add favorite.
     *
     * @param path the path
     * @throws RemoteException the remote exception
     */
    void addFavorite(String path) throws RemoteException;

    /**
     * Get play mode int.
     *
     * @return the int
     * @throws RemoteException the remote exception
     */
    int getPlayMode() throws RemoteException;

    /**
     * Is playing boolean.
     *
     * @return the boolean
     * @throws RemoteException the remote exception
     */
    boolean isPlaying() throws RemoteException;

    /**
     * Play.
     *
     * @throws RemoteException the remote exception
     */
    void play() throws RemoteException;

    /**
     * Clear queue.
     *
     * @throws RemoteException the remote exception
     */
    void clearQueue() throws RemoteException;

    /**
     * Pause.
     *
     * @throws RemoteException the remote exception
     */
    void pause() throws RemoteException;

    /**
     * Stop.
     *
     * @throws RemoteException the remote exception
     */
    void stop() throws RemoteException;

    /**
     * Next.
     *
     * @throws RemoteException the remote exception
     */
    void next() throws RemoteException;

    /**
     * Previous.
     *
     * @throws RemoteException the remote exception
     */
    void previous() throws RemoteException;

    /**
     * Get duration long.
     *
     * @return the long
     * @throws RemoteException the remote exception
     */
    long getDuration() throws RemoteException;

    /**
     * Get position long.
     *
     * @return the long
     * @throws RemoteException the remote exception
     */
    long getPosition() throws RemoteException;

    /**
     * Seek to long.
     *
     * @param pos the pos
     * @return the long
     * @throws RemoteException the remote exception
     */
    long seekTo(long pos) throws RemoteException;

    /**
     * Get title string.
     *
     * @return the string
     * @throws RemoteException the remote exception
     */
    String getTitle() throws RemoteException;

    /**
     * Get artist string.
     *
     * @return the string
     * @throws RemoteException the remote exception
     */
    String getArtist() throws RemoteException;

    /**
     * Get album string.
     *
     * @return the string
     * @throws RemoteException the remote exception
     */
    String getAlbum() throws RemoteException;

    /**
     * Get cover bitmap.
     *
     * @return the bitmap
     * @throws RemoteException the remote exception
     */
    Bitmap getCover() throws RemoteException;

    /**
     * Get lyric string.
     *
     * @return the string
     * @throws RemoteException the remote exception
     */
    String getLyric() throws RemoteException;

    /**
     * Set lyric source.
     *
     * @param path the path
     * @throws RemoteException the remote exception
     */
    void setLyricSource(String path) throws RemoteException;

    /**
     * Get file path string.
     *
     * @return the string
     * @throws RemoteException the remote exception
     */
    String getFilePath() throws RemoteException;

    /**
     * Gets playing url.
     *
     * @return the playing url
     * @throws RemoteException the remote exception
     */
    String getPlayingUrl() throws RemoteException;

    /**
     * Get queue song res [ ].
     *
     * @return the song res [ ]
     * @throws RemoteException the remote exception
     */
    SongRes[] getQueue() throws RemoteException;

    /**
     * Get shuffle mode int.
     *
     * @return the int
     * @throws RemoteException the remote exception
     */
    int getShuffleMode() throws RemoteException;

    /**
     * Set shuffle mode.
     *
     * @param mode the mode
     * @throws RemoteException the remote exception
     */
    void setShuffleMode(int mode) throws RemoteException;

    /**
     * Index of song int.
     *
     * @param id the id
     * @return the int
     * @throws RemoteException the remote exception
     */
    int indexOfSong(String id) throws RemoteException;

    /**
     * Set play mode.
     *
     * @param mode the mode
     * @throws RemoteException the remote exception
     */
    void setPlayMode(int mode) throws RemoteException;

    /**
     * Get album art url string.
     *
     * @return the string
     * @throws RemoteException the remote exception
     */
    String getAlbumArtUrl() throws RemoteException;

    /**
     * Get cover url string.
     *
     * @return the string
     * @throws RemoteException the remote exception
     */
    String getCoverUrl() throws RemoteException;

    /**
     * Get repeat mode int.
     *
     * @return the int
     * @throws RemoteException the remote exception
     */
    int getRepeatMode() throws RemoteException;

    /**
     * Is favorite boolean.
     *
     * @param id the id
     * @return the boolean
     * @throws RemoteException the remote exception
     */
    boolean isFavorite(String id) throws RemoteException;

    /**
     * Find index int.
     *
     * @param a the a
     * @param b the b
     * @return the int
     * @throws RemoteException the remote exception
     */
    int findIndex(int a, int b) throws RemoteException;

    /**
     * Get audio session id int.
     *
     * @return the int
     * @throws RemoteException the remote exception
     */
    int getAudioSessionId() throws RemoteException;
    /**
     * Get buffered percent  int.
     *
     * @return the int
     * @throws RemoteException the remote exception
     */
    int getBufferedPercent() throws RemoteException;

    /**
     * Swap items.
     *
     * @param a the a
     * @param b the b
     * @throws RemoteException the remote exception
     */
    void swapItems(int a, int b) throws RemoteException;

    /**
     * Enqueue.
     *
     * @param songs     the songs
     * @param lastIndex the last index
     * @throws RemoteException the remote exception
     */
    void enqueue(SongRes[] songs, int lastIndex) throws RemoteException;

    /**
     * Set repeat mode.
     *
     * @param mode the mode
     * @throws RemoteException the remote exception
     */
    void setRepeatMode(int mode) throws RemoteException;

    /**
     * The type Apollo service stub.
     */
    abstract class ApolloServiceStub extends Binder implements ApolloService {
        /**
         * The constant DESCRIPTOR.
         */
        private static final String DESCRIPTOR = "com.symerio.musicbox.ui.service.IApolloService";

        /**
         * The constant TRANSACTION_findIndex.
         */
        static final int TRANSACTION_findIndex = 29;

        /**
         * The constant TRANSACTION_swapItems.
         */
        static final int TRANSACTION_swapItems = 30;

        /**
         * The constant TRANSACTION_indexOfSong.
         */
        static final int TRANSACTION_indexOfSong = 31;

        /**
         * The constant TRANSACTION_setRepeatMode.
         */
        static final int TRANSACTION_setRepeatMode = 32;

        /**
         * The constant TRANSACTION_getRepeatMode.
         */
        static final int TRANSACTION_getRepeatMode = 33;

        /**
         * The constant TRANSACTION_getBufferedPercent .
         */
        static final int TRANSACTION_getBufferedPercent = 34;
        /**
         * The constant TRANSACTION_getAudioSessionId .
         */
        static final int TRANSACTION_getAudioSessionId = 35;

        /**
         * The constant TRANSACTION_setEqualizerPreset .
         */
        static final int TRANSACTION_setEqualizerPreset  = 36;

        /**
         * The constant TRANSACTION_setSoundEffect .
         */
        static final int TRANSACTION_setSoundEffect   = 37;

        /**
         * The constant TRANSACTION_isFavorite.
         */
        static final int TRANSACTION_isFavorite = 38;

        /**
         * The constant TRANSACTION_clearQueue.
         */
        static final int TRANSACTION_clearQueue = 39;

        /**
         * The constant TRANSACTION_setFreeNet.
         */
        static final int TRANSACTION_setFreeNet = 40;

        /**
         * The constant TRANSACTION_addFavorite.
         */
        static final int TRANSACTION_addFavorite = 41;

        /**
         * The constant TRANSACTION_getAlbumArtUrl.
         */
        static final int TRANSACTION_getAlbumArtUrl = 25;

        /**
         * The constant TRANSACTION_getCoverUrl.
         */
        static final int TRANSACTION_getCoverUrl = 24;

        /**
         * The constant TRANSACTION_setPlayMode.
         */
        static final int TRANSACTION_setPlayMode = 23;

        /**
         * The constant TRANSACTION_getQueue.
         */
        static final int TRANSACTION_getQueue = 22;

        /**
         * The constant TRANSACTION_enqueue.
         */
        static final int TRANSACTION_enqueue = 21;

        /**
         * The constant TRANSACTION_getPlayingUrl.
         */
        static final int TRANSACTION_getPlayingUrl = 20;

        /**
         * The constant TRANSACTION_getFilePath.
         */
        static final int TRANSACTION_getFilePath = 19;

        /**
         * The constant TRANSACTION_getLyric.
         */
        static final int TRANSACTION_getLyric = 18;

        /**
         * The constant TRANSACTION_getCover.
         */
        static final int TRANSACTION_getCover = 17;

        /**
         * The constant TRANSACTION_getAlbum.
         */
        static final int TRANSACTION_getAlbum = 16;

        /**
         * The constant TRANSACTION_getArtist.
         */
        static final int TRANSACTION_getArtist = 15;

        /**
         * The constant TRANSACTION_getTitle.
         */
        static final int TRANSACTION_getTitle = 14;

        /**
         * The constant TRANSACTION_seekTo.
         */
        static final int TRANSACTION_seekTo = 13;

        /**
         * The constant TRANSACTION_getPosition.
         */
        static final int TRANSACTION_getPosition = 12;

        /**
         * The constant TRANSACTION_getDuration.
         */
        static final int TRANSACTION_getDuration = 11;

        /**
         * The constant TRANSACTION_previous.
         */
        static final int TRANSACTION_previous = 10;

        /**
         * The constant TRANSACTION_next.
         */
        static final int TRANSACTION_next = 9;


        /**
         * The constant TRANSACTION_stop.
         */
        static final int TRANSACTION_stop = 8;

        /**
         * The constant TRANSACTION_pause.
         */
        static final int TRANSACTION_pause = 7;

        /**
         * The constant TRANSACTION_play.
         */
        static final int TRANSACTION_play = 6;

        /**
         * The constant TRANSACTION_isPlaying.
         */
        static final int TRANSACTION_isPlaying = 5;

        /**
         * The constant TRANSACTION_setDataSource.
         */
        static final int TRANSACTION_setDataSource = 1;

        /**
         * The constant TRANSACTION_setPlaylist.
         */
        static final int TRANSACTION_setPlaylist = 2;

        /**
         * The constant TRANSACTION_queryLyric.
         */
        static final int TRANSACTION_queryLyric = 3;

        /**
         * The constant TRANSACTION_getPlayMode.
         */
        static final int TRANSACTION_getPlayMode = 4;

        /**
         * The constant TRANSACTION_setLyricSource.
         */
        static final int TRANSACTION_setLyricSource = 27;

        /**
         * The constant TRANSACTION_setShuffleMode.
         */
        static final int TRANSACTION_setShuffleMode = 26;

        /**
         * The constant TRANSACTION_getShuffleMode.
         */
        static final int TRANSACTION_getShuffleMode = 28;

        /**
         * Instantiates a new Apollo service stub.
         */
        public ApolloServiceStub() {
            // attachInterface binds this object to DESCRIPTOR, so queryLocalInterface on this same
            // binder returns it. That is what lets asInterface hand in-process callers the service
            // directly. Without this step, same-process callers would also get a proxy and pay for
            // marshalling on every call.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * As interface apollo service.
         *
         * @param binder the binder
         * @return the apollo service
         */
        public static ApolloService asInterface(IBinder binder) {
            // The result is null for a null binder, the local object when one is registered under
            // DESCRIPTOR, and a new proxy otherwise. Callers can therefore treat the returned
            // value the same way whether the service is local or remote.
            ApolloService apolloService = null;
            // A null binder yields null rather than a proxy, so callers must check the result
            // before calling through it.
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns the interface attached with a matching descriptor only
            // when the binder object lives in this process. For a binder received from another
            // process it returns null, which sends control to the proxy branch.
            IInterface anInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test guards the cast. An interface registered under the same
            // descriptor string but of some other type takes the proxy branch instead of throwing
            // a ClassCastException.
            if (null != anInterface && anInterface instanceof ApolloService) {
                apolloService = (ApolloService) anInterface;
            } else {
                // A fresh proxy is built on each call for a remote binder. The proxy holds nothing
                // but that binder, so any number of proxies over one binder all reach the same
                // service.
                apolloService = new ApolloServiceProxy(binder);
            }

            return apolloService;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns itself; whatever is passed to another
            // process through asBinder is this object.
            return this;
        }

        @Override
        public boolean onTransact(int code,  Parcel data,  Parcel reply, int flags) throws RemoteException {
            // These two results are declared before the switch and assigned inside it. The other
            // results are declared inside their cases with distinct names because every case
            // shares the one switch block scope, where reusing a name would not compile.
            SongRes[] _result;
            Bitmap _result2;
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's request for the interface name. It
                // carries no interface token, so this case writes the descriptor without calling
                // enforceInterface and without an exception header.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // The case labels are the TRANSACTION_ constants, and each must be unique because
                // duplicate case labels do not compile. Each must also lie between
                // FIRST_CALL_TRANSACTION and LAST_CALL_TRANSACTION so it cannot clash with
                // framework codes such as INTERFACE_TRANSACTION. The proxy sends these same
                // constants.
                case TRANSACTION_setDataSource:
                    // enforceInterface reads the token that the proxy wrote first with
                    // writeInterfaceToken and throws if it names another interface. It has to run
                    // before any argument is read, because the arguments sit after the token.
                    // Every case below begins the same way.
                    data.enforceInterface(DESCRIPTOR);
                    // readString gives back null when the proxy wrote a null path, because
                    // writeString encodes null distinctly from an empty string.
                    setDataSource(data.readString());
                    // The exception header is written only after setDataSource returns normally;
                    // if the method throws, control leaves onTransact before this line. The
                    // proxy's readException consumes this header before reading anything else.
                    reply.writeNoException();
                    // Returning true reports the code as handled. Returning false would tell the
                    // Binder layer the transaction was unknown.
                    return true;
                case TRANSACTION_setFreeNet:
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: the proxy writes 1 for true and 0 for false, and
                    // any non-zero value read here counts as true. For example, 1 gives
                    // setFreeNet(true) and 0 gives setFreeNet(false).
                    setFreeNet(0 != data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setPlaylist:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the song array is read before the
                    // int, matching the proxy writing songs and then pos. For three songs at pos
                    // 1, the parcel holds the token, the count 3, three entries each with a
                    // presence flag and its data, then 1. A null array arrives as null.
                    setPlaylist(data.createTypedArray(SongRes.CREATOR), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_queryLyric:
                    data.enforceInterface(DESCRIPTOR);
                    // The result is captured first, so the header can be written before the value.
                    // The proxy reads the header first and then the string.
                    String _result4 = queryLyric(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result4);
                    return true;
                case TRANSACTION_getPlayMode:
                    data.enforceInterface(DESCRIPTOR);
                    // The int follows the header in the reply, which is the order getPlayMode on
                    // the proxy reads them.
                    int _result3 = getPlayMode();
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    return true;
                case TRANSACTION_isPlaying:
                    data.enforceInterface(DESCRIPTOR);
                    // For example, a service that is playing returns true, this writes 1, and the
                    // proxy's 0 != readInt turns it back into true.
                    boolean _result5 = isPlaying();
                    reply.writeNoException();
                    reply.writeInt(_result5 ? 1 : 0);
                    return true;
                // play, pause, stop, next and previous take no arguments and return nothing, so
                // each reply holds only the exception header.
                case TRANSACTION_play:
                    data.enforceInterface(DESCRIPTOR);
                    play();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_pause:
                    data.enforceInterface(DESCRIPTOR);
                    pause();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stop:
                    data.enforceInterface(DESCRIPTOR);
                    stop();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_next:
                    data.enforceInterface(DESCRIPTOR);
                    next();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_previous:
                    data.enforceInterface(DESCRIPTOR);
                    previous();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getDuration:
                    data.enforceInterface(DESCRIPTOR);
                    // The duration goes out as a 64-bit long; the proxy must read it with readLong
                    // to consume exactly these bytes.
                    long _result6 = getDuration();
                    reply.writeNoException();
                    reply.writeLong(_result6);
                    return true;
                case TRANSACTION_getPosition:
                    data.enforceInterface(DESCRIPTOR);
                    long _result7 = getPosition();
                    reply.writeNoException();
                    reply.writeLong(_result7);
                    return true;
                case TRANSACTION_seekTo:
                    data.enforceInterface(DESCRIPTOR);
                    // The requested position is read as a long, and the long that seekTo returns
                    // is sent back after the header.
                    long _result8 = seekTo(data.readLong());
                    reply.writeNoException();
                    reply.writeLong(_result8);
                    return true;
                case TRANSACTION_getTitle:
                    data.enforceInterface(DESCRIPTOR);
                    // The title may be null; writeString encodes null so the proxy's readString
                    // returns null rather than an empty string.
                    String _result9 = getTitle();
                    reply.writeNoException();
                    reply.writeString(_result9);
                    return true;
                case TRANSACTION_getArtist:
                    data.enforceInterface(DESCRIPTOR);
                    String _result10 = getArtist();
                    reply.writeNoException();
                    reply.writeString(_result10);
                    return true;
                case TRANSACTION_getAlbum:
                    data.enforceInterface(DESCRIPTOR);
                    String _result11 = getAlbum();
                    reply.writeNoException();
                    reply.writeString(_result11);
                    return true;
                case TRANSACTION_getCover:
                    data.enforceInterface(DESCRIPTOR);
                    // The cover is optional, so the reply uses a presence flag. For a bitmap the
                    // reply is the header, 1, then the bitmap data; for no bitmap it is the header
                    // and 0 alone.
                    _result2 = getCover();
                    reply.writeNoException();
                    if (_result2 != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the bitmap
                        // as a return value being written into a reply.
                        _result2.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getLyric:
                    data.enforceInterface(DESCRIPTOR);
                    String _result12 = getLyric();
                    reply.writeNoException();
                    reply.writeString(_result12);
                    return true;
                case TRANSACTION_setLyricSource:
                    data.enforceInterface(DESCRIPTOR);
                    // The lyric source path is read as a string that may be null; the reply
                    // carries only the header.
                    setLyricSource(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getFilePath:
                    data.enforceInterface(DESCRIPTOR);
                    String _result13 = getFilePath();
                    reply.writeNoException();
                    reply.writeString(_result13);
                    return true;
                case TRANSACTION_getPlayingUrl:
                    data.enforceInterface(DESCRIPTOR);
                    String _result14 = getPlayingUrl();
                    reply.writeNoException();
                    reply.writeString(_result14);
                    return true;
                case TRANSACTION_enqueue:
                    data.enforceInterface(DESCRIPTOR);
                    // Read order matches the proxy's enqueue: the typed array of songs first, then
                    // lastIndex. How the index is applied is left to the implementing subclass.
                    enqueue(data.createTypedArray(SongRes.CREATOR), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getQueue:
                    data.enforceInterface(DESCRIPTOR);
                    // The queue may be null or empty. Either way, writeTypedArray below writes it
                    // in a form the proxy's createTypedArray can restore.
                    _result = getQueue();
                    reply.writeNoException();
                    // writeTypedArray writes the element count and then each element behind its
                    // own presence flag; a null array is written as a count of -1. The flag 1
                    // passes PARCELABLE_WRITE_RETURN_VALUE on to each element's writeToParcel.
                    reply.writeTypedArray(_result, 1);
                    return true;
                case TRANSACTION_getShuffleMode:
                    data.enforceInterface(DESCRIPTOR);
                    int _result15 = getShuffleMode();
                    reply.writeNoException();
                    reply.writeInt(_result15);
                    return true;
                case TRANSACTION_setPlayMode:
                    data.enforceInterface(DESCRIPTOR);
                    // The play mode arrives as a raw int; this layer does no range checking, so
                    // any value the client sends reaches setPlayMode.
                    setPlayMode(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setShuffleMode:
                    data.enforceInterface(DESCRIPTOR);
                    setShuffleMode(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_indexOfSong:
                    data.enforceInterface(DESCRIPTOR);
                    // The id string may be null; the int the implementation returns is passed back
                    // unchanged, whatever value it uses for a song that is not found.
                    int _result16 = indexOfSong(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result16);
                    return true;
                case TRANSACTION_getCoverUrl:
                    data.enforceInterface(DESCRIPTOR);
                    String _result17 = getCoverUrl();
                    reply.writeNoException();
                    reply.writeString(_result17);
                    return true;
                case TRANSACTION_getAlbumArtUrl:
                    data.enforceInterface(DESCRIPTOR);
                    String _result18 = getAlbumArtUrl();
                    reply.writeNoException();
                    reply.writeString(_result18);
                    return true;
                case TRANSACTION_getRepeatMode:
                    data.enforceInterface(DESCRIPTOR);
                    int _result19 = getRepeatMode();
                    reply.writeNoException();
                    reply.writeInt(_result19);
                    return true;
                case TRANSACTION_isFavorite:
                    data.enforceInterface(DESCRIPTOR);
                    // The favourite check returns a boolean, sent as 1 or 0 in the same way as
                    // isPlaying.
                    boolean _result20 = isFavorite(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result20 ? 1 : 0);
                    return true;
                case TRANSACTION_findIndex:
                    data.enforceInterface(DESCRIPTOR);
                    // With left-to-right evaluation, the first readInt becomes a and the second
                    // becomes b, so this matches the proxy writing a before b.
                    int _result21 = findIndex(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result21);
                    return true;
                case TRANSACTION_getAudioSessionId:
                    data.enforceInterface(DESCRIPTOR);
                    int _result22 = getAudioSessionId();
                    reply.writeNoException();
                    reply.writeInt(_result22);
                    return true;
                case TRANSACTION_getBufferedPercent :
                    data.enforceInterface(DESCRIPTOR);
                    // The buffered percentage is passed through as a plain int; this layer does
                    // not clamp it to any range.
                    int _result24 = getBufferedPercent ();
                    reply.writeNoException();
                    reply.writeInt(_result24);
                    return true;
                case TRANSACTION_swapItems:
                    data.enforceInterface(DESCRIPTOR);
                    // As with findIndex, the first int read becomes a and the second b; there is
                    // no result, only the header.
                    swapItems(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setRepeatMode:
                    data.enforceInterface(DESCRIPTOR);
                    setRepeatMode(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setEqualizerPreset:
                    data.enforceInterface(DESCRIPTOR);
                    // The preset name crosses as a string and reaches setEqualizerPreset
                    // unchanged, including null.
                    setEqualizerPreset(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setSoundEffect:
                    data.enforceInterface(DESCRIPTOR);
                    setSoundEffect (data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addFavorite:
                    data.enforceInterface(DESCRIPTOR);
                    // addFavorite receives the path string written by the proxy; the reply holds
                    // only the exception header.
                    addFavorite(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clearQueue:
                    data.enforceInterface(DESCRIPTOR);
                    clearQueue();
                    reply.writeNoException();
                    return true;
                default:
                    // Codes this switch does not list go to Binder.onTransact, which handles
                    // framework codes such as DUMP_TRANSACTION and returns false for any code it
                    // does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The type Apollo service proxy.
         */
        private static final class ApolloServiceProxy implements ApolloService {
            /**
             * The remote binder is the proxy's only state. It is set once in the constructor, and
             * every method sends its transaction through it. If the service process has died,
             * transact throws DeadObjectException, a RemoteException, which each method passes to
             * its caller.
             */
            private IBinder mRemote;

            /**
             * Instantiates a new Apollo service proxy.
             *
             * @param iBinder the remote
             */
            ApolloServiceProxy(IBinder iBinder) {
                // The constructor does not check for null; asInterface returns before reaching
                // this point when the binder is null.
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                // The remote binder is returned, not the proxy, so handing it on gives the
                // receiver a reference to the same service binder.
                return this.mRemote;
            }

            /**
             * Gets interface descriptor.
             *
             * @return the interface descriptor
             */
            private static String getInterfaceDescriptor() {
                // The text equals the stub's DESCRIPTOR, and each proxy method also writes the
                // same text literally as its token. All of these must stay equal, or
                // enforceInterface in onTransact rejects every call.
                return "com.symerio.musicbox.ui.service.IApolloService";
            }

            @Override
            public void setDataSource(String path) throws RemoteException {
                // One parcel carries the request and the other receives the reply. Both come from
                // the shared pool and are returned to it in the finally block, even when transact
                // or readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    // The token goes first because the stub's enforceInterface reads it before any
                    // argument.
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    parcel.writeString(path);
                    // The code is TRANSACTION_setDataSource, and proxy and stub must
                    // agree on this code. Flags 0 makes the call synchronous: it blocks until the
                    // service has run setDataSource and sent its reply.
                    mRemote.transact(TRANSACTION_setDataSource, parcel, obtain, 0);
                    // readException consumes the reply's header. If the service wrote an exception
                    // there, it is rethrown here in the caller's thread; otherwise the call
                    // returns normally.
                    obtain.readException();
                } finally {
                    // After recycle, a parcel may be handed to other code, so neither may be
                    // touched afterwards; any result must be read before this point.
                    obtain.recycle();
                    parcel.recycle();
                }
            }


            @Override
            public void setFreeNet(boolean freeNet) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // true is written as 1 and false as 0, which the stub turns back into a
                    // boolean by comparing with zero.
                    parcel.writeInt(freeNet ? 1 : 0);
                    mRemote.transact(TRANSACTION_setFreeNet, parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void setPlaylist(SongRes[] songs, int pos) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // Flag 0 marks an ordinary argument rather than a return value. A null array
                    // is written with a count of -1, and each null element as a presence flag of
                    // 0.
                    parcel.writeTypedArray(songs, 0);
                    // pos must come after the array, because the stub reads the array first and
                    // then the int.
                    parcel.writeInt(pos);
                    mRemote.transact(TRANSACTION_setPlaylist, parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String queryLyric(String id) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // The id is the only argument; the reply carries the lyric text after the
                    // header.
                    parcel.writeString(id);
                    mRemote.transact(TRANSACTION_queryLyric, parcel, parcel2, 0);
                    parcel2.readException();
                    // The return expression is evaluated before the finally block runs, so the
                    // string is already read when the reply parcel is recycled.
                    return parcel2.readString();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public int getPlayMode() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // With no arguments, the request holds just the token; the reply holds the
                    // header and then the mode int.
                    mRemote.transact(TRANSACTION_getPlayMode, parcel, parcel2, 0);
                    parcel2.readException();
                    return parcel2.readInt();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void setPlayMode(int mode) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // The mode is sent as a raw int; any value, including a negative one, reaches
                    // the service unchanged.
                    parcel.writeInt(mode);
                    mRemote.transact(TRANSACTION_setPlayMode, parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_isPlaying, parcel, parcel2, 0);
                    parcel2.readException();
                    // Any non-zero int counts as true. For example, a reply of 1 yields true and 0
                    // yields false.
                    return 0 != parcel2.readInt();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void play() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // play has no result, but readException still runs so that an exception thrown
                    // by the service's play surfaces to the caller.
                    mRemote.transact(TRANSACTION_play, parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // pause sends only the token; its reply is only the header.
                    mRemote.transact(TRANSACTION_pause, parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // stop sends only the token and returns once the service has processed it.
                    mRemote.transact(TRANSACTION_stop, parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void next() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // next sends only the token; which track comes next is decided by the service.
                    mRemote.transact(TRANSACTION_next, parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void previous() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // previous sends only the token; the reply carries no result.
                    mRemote.transact(TRANSACTION_previous, parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public long getDuration() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_getDuration, parcel, obtain, 0);
                    obtain.readException();
                    // readLong matches the stub's writeLong, reading the whole 64-bit duration.
                    return obtain.readLong();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public long getPosition() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_getPosition, parcel, obtain, 0);
                    obtain.readException();
                    // The position comes back as a long in the same way as the duration.
                    return obtain.readLong();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public long seekTo(long pos) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // The target position is written as a long; the stub reads it with readLong
                    // before calling seekTo.
                    parcel.writeLong(pos);
                    mRemote.transact(TRANSACTION_seekTo, parcel, obtain, 0);
                    obtain.readException();
                    // seekTo returns a long from the service, read after the header.
                    return obtain.readLong();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String getTitle() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_getTitle, parcel, obtain, 0);
                    obtain.readException();
                    // The title may come back as null when the service returns null.
                    return obtain.readString();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String getArtist() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_getArtist, parcel, obtain, 0);
                    obtain.readException();
                    // The artist string may come back as null, as with the title.
                    return obtain.readString();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String getAlbum() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_getAlbum, parcel, obtain, 0);
                    obtain.readException();
                    // The album string is read after the header and may be null.
                    return obtain.readString();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public Bitmap getCover() throws RemoteException {
                // bitmap stays null unless the reply's presence flag says a cover follows.
                Bitmap bitmap = null;
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_getCover, parcel, obtain, 0);
                    obtain.readException();
                    // The flag written by the stub decides whether bitmap data follows. For
                    // example, a reply of header, 0 returns null without reading further.
                    if (obtain.readInt() != 0) {
                        // Bitmap.CREATOR rebuilds the bitmap from the bytes that follow the flag
                        // in the reply.
                        bitmap = Bitmap.CREATOR.createFromParcel(obtain);
                    }
                    return bitmap;
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String getLyric() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_getLyric, parcel, obtain, 0);
                    obtain.readException();
                    // The lyric string is read after the header; null is possible.
                    return obtain.readString();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void setLyricSource(String path) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // The lyric source path is the only argument; null is encoded and reaches the
                    // stub as null.
                    parcel.writeString(path);
                    mRemote.transact(TRANSACTION_setLyricSource, parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String getFilePath() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_getFilePath, parcel, obtain, 0);
                    obtain.readException();
                    // The file path is read after the header and may be null.
                    return obtain.readString();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String getPlayingUrl() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_getPlayingUrl, parcel, obtain, 0);
                    obtain.readException();
                    // The URL string is read after the header and may be null.
                    return obtain.readString();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void enqueue(SongRes[] songs, int lastIndex) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // Encoding matches setPlaylist: the typed array with flag 0, then the int,
                    // which the stub reads in that order.
                    parcel.writeTypedArray(songs, 0);
                    parcel.writeInt(lastIndex);
                    mRemote.transact(TRANSACTION_enqueue, parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public SongRes[] getQueue() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_getQueue, parcel, obtain, 0);
                    obtain.readException();
                    // createTypedArray reads the count written by the stub; a count of -1 gives
                    // null, and an element whose presence flag is 0 becomes a null entry in the
                    // array.
                    return obtain.createTypedArray(SongRes.CREATOR);
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String getCoverUrl() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_getCoverUrl, parcel, obtain, 0);
                    obtain.readException();
                    // The cover URL string is read after the header and may be null.
                    return obtain.readString();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String getAlbumArtUrl() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_getAlbumArtUrl, parcel, obtain, 0);
                    obtain.readException();
                    // The album-art URL is read in the same way as the cover URL, using its own
                    // transaction code.
                    return obtain.readString();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void setShuffleMode(int mode) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // The shuffle mode is written as a raw int for setShuffleMode on the stub
                    // side.
                    parcel.writeInt(mode);
                    mRemote.transact(TRANSACTION_setShuffleMode, parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public int indexOfSong(String id) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    parcel.writeString(id);
                    mRemote.transact(TRANSACTION_indexOfSong, parcel, obtain, 0);
                    obtain.readException();
                    // The index is whatever int the service returns; this layer does not interpret
                    // it.
                    return obtain.readInt();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public int getShuffleMode() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_getShuffleMode, parcel, obtain, 0);
                    obtain.readException();
                    // The shuffle mode comes back as an int after the header.
                    return obtain.readInt();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public int findIndex(int a, int b) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // a is written first and so is read as a on the stub side. Swapping these two
                    // writes would swap the arguments findIndex receives.
                    parcel.writeInt(a);
                    parcel.writeInt(b);
                    mRemote.transact(TRANSACTION_findIndex, parcel, obtain, 0);
                    obtain.readException();
                    // The service's result is read as an int after the header.
                    return obtain.readInt();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void swapItems(int a, int b) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // a is written first and is read as a on the stub side, so the write order must
                    // match the stub's read order.
                    parcel.writeInt(a);
                    parcel.writeInt(b);
                    mRemote.transact(TRANSACTION_swapItems, parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void setRepeatMode(int mode) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    parcel.writeInt(mode);
                    // The repeat mode is written as a raw int, and the reply carries only the
                    // header.
                    mRemote.transact(TRANSACTION_setRepeatMode, parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public int getRepeatMode() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_getRepeatMode, parcel, obtain, 0);
                    obtain.readException();
                    // The repeat mode is read as an int after the header.
                    return obtain.readInt();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public int getAudioSessionId() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_getAudioSessionId, parcel, obtain, 0);
                    obtain.readException();
                    // The audio session id is read as an int after the header.
                    return obtain.readInt();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public int getBufferedPercent() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    mRemote.transact(TRANSACTION_getBufferedPercent, parcel, parcel2, 0);
                    parcel2.readException();
                    // The buffered percentage is passed through as an int with no range check.
                    return parcel2.readInt();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void setEqualizerPreset(String preset) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // The preset name is written as a string; null reaches the stub as null.
                    parcel.writeString(preset);
                    mRemote.transact(TRANSACTION_setEqualizerPreset , parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void setSoundEffect (String effect) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // The effect name is written as a string in the same way as the equalizer
                    // preset.
                    parcel.writeString(effect);
                    mRemote.transact(TRANSACTION_setSoundEffect , parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }
            @Override
            public boolean isFavorite(String id) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    parcel.writeString(id);
                    mRemote.transact(TRANSACTION_isFavorite, parcel, obtain, 0);
                    obtain.readException();
                    // Any non-zero value counts as a favourite, mirroring the 1 or 0 that the stub
                    // writes.
                    return 0 != obtain.readInt();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void addFavorite(String path) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // The path is written as a string; the stub reads it and passes it to
                    // addFavorite.
                    parcel.writeString(path);
                    mRemote.transact(TRANSACTION_addFavorite, parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void clearQueue() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.symerio.musicbox.ui.service.IApolloService");
                    // clearQueue sends only the token; readException surfaces any failure the
                    // service reports.
                    mRemote.transact(TRANSACTION_clearQueue, parcel, obtain, 0);
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
