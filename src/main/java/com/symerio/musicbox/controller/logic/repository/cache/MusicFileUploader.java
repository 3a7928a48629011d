/*
 * Sends one multipart/form-data POST carrying four text fields and one file, then turns the JSON
 * reply into a SongResponse. uploadMusicFile opens and configures the connection, writes each part
 * with writeField and writeFile, and ends the body with the closing boundary. It reads the body
 * with readAll and passes it to parseUploadResponse only when the status is 200. An optional
 * UploadListener gets the output stream before anything is written and is called again afterwards.
 * I/O and JSON failures are logged and return null, and the connection is disconnected in a
 * finally block once it has been opened.
 */
package com.symerio.musicbox.controller.logic.repository.cache;

import com.symerio.musicbox.NetworkChangeReceiver;
import com.symerio.musicbox.controller.config.RequestConfig;
import com.symerio.musicbox.controller.logic.api.MusicApi;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.model.SongRes;
import com.symerio.musicbox.model.SongResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a user's song or DIY ring as a multipart POST and reads the stored song back.
 */
public final class MusicFileUploader {
    private static final String TAG = "MusicFileUploader";
    /**
     * Every part starts with "--" + BOUNDARY, and the body ends with "--" + BOUNDARY + "--".
     * Multipart parsing requires that this sequence never appear inside a field value or the file
     * bytes.
     */
    private static final String BOUNDARY = "----MusicBoxUploadBoundary";
    /**
     * Multipart headers and delimiters use CRLF line endings.
     */
    private static final String LINE_END = "\r\n";
    /**
     * Used as the chunk length, the file copy buffer and the reply read buffer.
     */
    private static final int BUFFER_SIZE = 1024 * 8; // 8k

    /**
     * Gets the live stream and connection while the request body is written.
     */
    public interface UploadListener {
        void beforeWrite(DataOutputStream outputStream, HttpURLConnection connection);

        void afterWrite();
    }

    /**
     * Posts userTelno, sessionKey, songName, singerName and the file to url. Returns the reply with
     * its songs typed typeTag and requestId = typeTag (the column the song is kept under), or null
     * when the upload fails.
     */
    public static SongResponse uploadMusicFile(File file, String userTelno, String sessionKey, String songName,
            String singerName, String url, String typeTag, UploadListener uploadListener) {
        HttpURLConnection connection = null;
        try {
            connection = NetworkChangeReceiver.openProxiedConnection(new URL(url));
            // The seconds value becomes milliseconds; for example, 30 gives 30000 ms for both
            // connecting and reading.
            connection.setConnectTimeout(RequestConfig.timeoutSeconds * 1000);
            connection.setReadTimeout(RequestConfig.timeoutSeconds * 1000);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Chunked streaming sends the body as it is written, in chunks of up to 8192 bytes.
            // The file therefore does not have to be buffered first to compute a Content-Length.
            connection.setChunkedStreamingMode(BUFFER_SIZE);
            connection.setRequestMethod("POST");
            // The boundary in this header must match the one that writeField and writeFile emit,
            // or the server cannot split the parts.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // getOutputStream connects, so every setter above has to run before this call.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (uploadListener != null) {
                uploadListener.beforeWrite(out, connection);
            }
            try {
                writeField(out, "userTelno", userTelno);
                writeField(out, "sessionKey", sessionKey);
                writeField(out, "songName", songName);
                writeField(out, "singerName", singerName);
                writeFile(out, "file", file);
                out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
                out.flush();
                out.close();
            } finally {
                // afterWrite runs even when a write throws, so every beforeWrite is paired with an
                // afterWrite.
                if (uploadListener != null) {
                    uploadListener.afterWrite();
                }
            }
            // getResponseCode waits for the reply. Any status other than 200 returns null without
            // reading the body.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Logger.error(TAG, url + " answered " + status);
                return null;
            }
            return parseUploadResponse(readAll(connection.getInputStream()), typeTag);
        } catch (IOException e) {
            Logger.error(TAG, url + " failed: " + e);
        } catch (JSONException e) {
            Logger.logException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only after one of the caught exceptions.
        return null;
    }

    /**
     * Emits a part as follows: a boundary line, a Content-Disposition line, a Content-Type line, a
     * blank line, then the value and CRLF. For example, name "songName" with value "A" ends in
     * "\r\n\r\nA\r\n". A null value is sent as an empty one.
     */
    private static void writeField(DataOutputStream out, String name, String value) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(BOUNDARY).append(LINE_END);
        sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_END);
        sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END).append(LINE_END);
        sb.append(value == null ? "" : value).append(LINE_END);
        out.write(sb.toString().getBytes("UTF-8"));
    }

    /**
     * Writes the part headers as UTF-8, then copies the file's raw bytes 8192 at a time. The
     * stream is closed in the finally block even if a read or write fails.
     */
    private static void writeFile(DataOutputStream out, String name, File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(BOUNDARY).append(LINE_END);
        sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"; filename=\"")
                .append(file.getName()).append("\"").append(LINE_END);
        sb.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
        out.write(sb.toString().getBytes("UTF-8"));
        // A missing file throws FileNotFoundException, an IOException, which makes uploadMusicFile
        // return null.
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        // This CRLF ends the file part before the next delimiter.
        out.write(LINE_END.getBytes("UTF-8"));
    }

    /**
     * Collects all the bytes first and decodes them as UTF-8 once, so a multibyte character split
     * across two reads still decodes correctly.
     */
    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * responseCode is required, and getInt throws JSONException when it is missing. responseDesc
     * falls back to an empty string. Songs, type and requestId are set only when the code is 0.
     * Items that are not objects are skipped, and each song is given typeTag.
     */
    private static SongResponse parseUploadResponse(String json, String typeTag) throws JSONException {
        Logger.d(TAG, "uploadMusicFile==" + json);
        JSONObject obj = new JSONObject(json);
        SongResponse response = new SongResponse();
        Integer code = obj.getInt("responseCode");
        response.setCode(code);
        response.setMessage(obj.optString("responseDesc"));
        if (code == 0) {
            // On code 0 the list is set even when songList is absent, so callers get an empty list
            // rather than null.
            response.setSongs(new ArrayList<SongRes>());
            JSONArray songList = obj.optJSONArray("songList");
            if (songList != null) {
                for (int i = 0; i < songList.length(); i++) {
                    JSONObject item = songList.optJSONObject(i);
                    if (item != null) {
                        SongRes song = MusicApi.parseSong(item);
                        song.setType(typeTag);
                        response.getSongs().add(song);
                    }
                }
            }
            response.setType(typeTag);
            response.setRequestId(typeTag);
        }
        return response;
    }
}
