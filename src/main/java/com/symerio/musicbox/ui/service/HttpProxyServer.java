package com.symerio.musicbox.ui.service;

import android.util.Log;

import com.symerio.musicbox.NetworkChangeReceiver;
import com.symerio.musicbox.controller.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseFactory;
import org.apache.http.ParseException;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultClientConnection;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;
import org.apache.http.impl.conn.DefaultResponseParser;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.io.HttpMessageParser;
import org.apache.http.io.SessionInputBuffer;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicLineParser;
import org.apache.http.message.ParserCursor;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.CharArrayBuffer;

/**
 * Local HTTP proxy on 127.0.0.1 that fetches the requested URL and relays the response to the client.
 */
public class HttpProxyServer extends StreamProxy implements Runnable {
    /**
     * Lazily created singleton; every caller of getInstance shares this one server and its port.
     */
    private static HttpProxyServer instance;
    private static final String TAG = HttpProxyServer.class.getSimpleName();
    private ServerSocket serverSocket;
    private Thread thread;
    /**
     * Stays 0 until the socket is bound; binding to port 0 lets the system pick a free port, which
     * then replaces this value.
     */
    private int port = 0;
    /**
     * Volatile because the calling thread writes it in getOrStartInstance and stop, while the
     * accept thread and the per-client threads read it.
     */
    private volatile boolean running = false;

    /**
     * Line parser that also accepts "ICY" status lines sent by SHOUTcast servers.
     */
    private final class IcyLineParser extends BasicLineParser {
        private static final String ICY_MARKER = "ICY";

        private IcyLineParser() {
        }

        /**
         * Passes straight to the base parser, which reads the version through the
         * parseProtocolVersion override below, so ICY lines are handled there.
         */
        @Override
        public final StatusLine parseStatusLine(CharArrayBuffer charArrayBuffer, ParserCursor parserCursor)
                throws ParseException {
            return super.parseStatusLine(charArrayBuffer, parserCursor);
        }

        /**
         * Accepts a line when the base check finds an HTTP version or when "ICY" stands at the
         * cursor. For "ICY 200 OK" with the cursor at 0, the base check fails, no whitespace is
         * skipped, and substring(0, 3) equals "ICY", so the result is true.
         */
        @Override
        public final boolean hasProtocolVersion(CharArrayBuffer charArrayBuffer, ParserCursor parserCursor) {
            boolean result;
            if (!super.hasProtocolVersion(charArrayBuffer, parserCursor)) {
                int pos = parserCursor.getPos();
                if (charArrayBuffer.length() < ICY_MARKER.length()) {
                    result = false;
                } else {
                    // A negative cursor makes the check look at the last three characters of the
                    // buffer.
                    if (pos < 0) {
                        pos = charArrayBuffer.length() - ICY_MARKER.length();
                    } else if (pos == 0) {
                        // Leading spaces are skipped only when the cursor is at the start, so "
                        // ICY 200" still matches from position 2.
                        while (pos < charArrayBuffer.length() && HTTP.isWhitespace(charArrayBuffer.charAt(pos))) {
                            pos++;
                        }
                    }
                    if (pos + ICY_MARKER.length() > charArrayBuffer.length()) {
                        result = false;
                    } else {
                        result = charArrayBuffer.substring(pos, ICY_MARKER.length() + pos).equals(ICY_MARKER);
                    }
                }
            } else {
                result = true;
            }
            return result;
        }

        @Override
        public final ProtocolVersion parseProtocolVersion(CharArrayBuffer charArrayBuffer,
                                                          ParserCursor parserCursor) throws ParseException {
            if (charArrayBuffer == null) {
                throw new IllegalArgumentException("Char array buffer may not be null");
            } else if (parserCursor == null) {
                throw new IllegalArgumentException("Parser cursor may not be null");
            } else {
                int pos = parserCursor.getPos();
                int upperBound = parserCursor.getUpperBound();
                skipWhitespace(charArrayBuffer, parserCursor);
                int versionStart = parserCursor.getPos();
                // Requires the marker plus four more characters before the upper bound, and this
                // applies to HTTP lines as well. "ICY 200" at position 0 gives 0 + 3 + 4 = 7,
                // which fits its seven characters, while "ICY 20" throws.
                if (ICY_MARKER.length() + versionStart + 4 > upperBound) {
                    throw new ParseException("Not a valid protocol version: " + charArrayBuffer.substring(pos, upperBound));
                } else if (charArrayBuffer
                        .substring(versionStart, ICY_MARKER.length() + versionStart).equals(ICY_MARKER)) {
                    // treat ICY as HTTP/1.0
                    parserCursor.updatePos(ICY_MARKER.length() + versionStart);
                    // The cursor already stands after the marker, so the caller continues at the
                    // status code, e.g. " 200 OK".
                    return createProtocolVersion(1, 0);
                } else {
                    return super.parseProtocolVersion(charArrayBuffer, parserCursor);
                }
            }
        }
    }

    /**
     * Client connection whose response parser uses IcyLineParser. ProxyConnManager creates
     * ProxyConnOperator, which hands out these connections, so every response read by
     * fetchResponse's client goes through the ICY-aware parser.
     */
    final class ProxyClientConnection extends DefaultClientConnection {
        protected final HttpMessageParser createResponseParser(SessionInputBuffer sessionInputBuffer,
                                                               HttpResponseFactory httpResponseFactory, HttpParams httpParams) {
            return new DefaultResponseParser(sessionInputBuffer, new IcyLineParser(), httpResponseFactory,
                    httpParams);
        }
    }

    final class ProxyConnManager extends SingleClientConnManager {
        private ProxyConnManager(HttpParams httpParams, SchemeRegistry schemeRegistry) {
            super(httpParams, schemeRegistry);
        }

        protected final ClientConnectionOperator createConnectionOperator(SchemeRegistry schemeRegistry) {
            return new ProxyConnOperator(schemeRegistry);
        }
    }

    final class ProxyConnOperator extends DefaultClientConnectionOperator {
        public ProxyConnOperator(SchemeRegistry schemeRegistry) {
            super(schemeRegistry);
        }

        public final OperatedClientConnection createConnection() {
            return new ProxyClientConnection();
        }
    }

    private int getPort() {
        return this.port;
    }

    static StreamProxy getInstance() {
        return getOrStartInstance();
    }

    private void initServerSocket() {
        try {
            this.serverSocket = new ServerSocket(this.port, 0, InetAddress
                    .getByAddress(new byte[] {127, 0, 0, 1}));
            this.serverSocket.setSoTimeout(5000);
            this.port = this.serverSocket.getLocalPort();
            Log.d(TAG, "port " + this.port + " obtained");
        } catch (UnknownHostException e) {
            Log.e(TAG, "Error initializing server", e);
        } catch (IOException e) {
            Log.e(TAG, "Error initializing server", e);
        }
    }

    private void startProxy() {
        this.running = true;
        if (this.serverSocket == null) {
            throw new IllegalStateException("Cannot start proxy; it has not been initialized.");
        }
        this.thread = new Thread(this);
        this.thread.start();
    }

    @Override
    public final void stop() {
        // The flag is cleared before the interrupt so the accept loop, which rechecks it after
        // each accept or five-second timeout, exits. Running copy loops also stop after their
        // current chunk.
        this.running = false;
        if (this.thread == null) {
            throw new IllegalStateException("Cannot stop proxy; it has not been started.");
        }
        this.thread.interrupt();
        try {
            // Waits at most five seconds, about one accept timeout, for the loop to end. The
            // server socket stays open, so a later start reuses the same port.
            this.thread.join(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        Log.d(TAG, "running");
        while (this.running) {
            try {
                // Blocks for at most the five-second timeout set at bind time, then throws
                // SocketTimeoutException, which is handled below.
                final Socket socket = this.serverSocket.accept();
                if (socket != null) {
                    Log.d(TAG, "client connected");
                    // Each client is served on its own thread, so a long stream does not hold up
                    // the next connection.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null request, from an empty or unreadable connection, makes
                                // serveRequest do nothing, and the finally block still closes the
                                // socket.
                                serveRequest(readRequest(socket), socket);
                            } catch (IOException e) {
                                Log.e(TAG, "Error serving client", e);
                            } finally {
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }).start();
                }
            } catch (SocketTimeoutException e) {
                // accept timed out; loop to check the running flag again
            } catch (IOException e) {
                Log.e(TAG, "Error connecting to client", e);
            }
        }
        Log.d(TAG, "Proxy interrupted. Shutting down.");
    }

    /**
     * Reads the request line and header lines up to the first blank line, then builds a request
     * whose URI is the request path without its leading slash. Returns null when reading fails or
     * the client sent nothing.
     */
    private static HttpRequest readRequest(Socket socket) {
        HttpRequest httpRequest = null;
        HashMap<String, String> headers = new HashMap<>();
        String requestLine;
        try {
            InputStream inputStream = socket.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream), 8192);
            // A null here means the client closed the connection before sending a request line.
            requestLine = bufferedReader.readLine();
            String requestStr = requestLine;
            while (true) {
                String line = bufferedReader.readLine();
                if (StringUtils.isEmpty(line)) {
                    Log.d(TAG, "requestStr = " + requestStr);
                    break;
                }
                requestStr += line;
                Log.d(TAG, "line = " + line);
                String[] split = line.split(":");
                if (split.length == 2) {
                    // A repeated header name keeps only its last value, since headers are stored
                    // in a map.
                    headers.put(split[0], split[1]);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error parsing request", e);
            return httpRequest;
        }
        if (requestLine != null) {
            StringTokenizer stringTokenizer = new StringTokenizer(requestLine);
            String method = stringTokenizer.nextToken();
            String uri = stringTokenizer.nextToken();
            Log.d(TAG, uri);
            // the target URL follows the leading slash of the request path
            String targetUrl = uri.substring(1);
            Log.d(TAG, targetUrl);
            httpRequest = new BasicHttpRequest(method, targetUrl);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                Log.i(TAG, String.format("requestHeaders----%s: %s", entry.getKey(), entry.getValue()));
                httpRequest.addHeader(entry.getKey(), entry.getValue());
            }
            try {
                httpRequest.addHeader("Host", new URL(targetUrl).getHost());
            } catch (MalformedURLException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            return httpRequest;
        }
        Log.i(TAG, "Proxy client closed connection without a request.");
        return httpRequest;
    }

    /**
     * Performs a GET for url with the client's headers through an HttpClient whose connections use
     * IcyLineParser. Returns null when the request fails with a protocol or I/O error.
     */
    private HttpResponse fetchResponse(String url, Header[] headers) {
        // This client is used only for its default parameters, which the proxy's own client
        // reuses.
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only plain http is registered, with 80 as its default port.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        DefaultHttpClient httpClient = new DefaultHttpClient(
                new ProxyConnManager(defaultHttpClient.getParams(), schemeRegistry), defaultHttpClient.getParams());
        HttpGet httpGet = new HttpGet(url);
        // The client's headers go along, a player's Range among them.
        httpGet.setHeaders(headers);
        HttpResponse httpResponse = null;
        try {
            NetworkChangeReceiver.applyProxy(url, httpClient);
            Log.d(TAG, "starting download");
            // The response comes back with its body still unread; serveRequest streams it.
            httpResponse = httpClient.execute(httpGet);
            Log.d(TAG, "downloaded");
        } catch (ClientProtocolException e) {
            Log.e(TAG, "Error downloading", e);
        } catch (IOException e) {
            Log.e(TAG, "Error downloading", e);
        }
        return httpResponse;
    }

    /**
     * Relays the upstream reply: writes the status line and headers as text, then copies the body
     * in chunks while running is true. Does nothing when the request or the response is null.
     */
    private void serveRequest(HttpRequest httpRequest, Socket socket) throws IllegalStateException, IOException {
        if (httpRequest != null) {
            Log.d(TAG, "processing");
            // The request's URI is the full target URL that readRequest cut from the path.
            HttpResponse response = fetchResponse(httpRequest.getRequestLine().getUri(), httpRequest.getAllHeaders());
            if (response != null) {
                Log.d(TAG, "downloading...");
                // A reply without a body (204, 304) has no entity.
                InputStream content = response.getEntity() != null ? response.getEntity().getContent() : null;
                StatusLine statusLine = response.getStatusLine();
                // The copy keeps the upstream status line, e.g. "HTTP/1.1 206 Partial Content" for
                // a ranged request, along with all of its headers.
                HttpResponse basicHttpResponse = new BasicHttpResponse(statusLine);
                basicHttpResponse.setHeaders(response.getAllHeaders());
                Log.d(TAG, "reading headers");
                StringBuilder headerText = new StringBuilder();
                headerText.append(basicHttpResponse.getStatusLine().toString()).append("\n");
                for (Header header : basicHttpResponse.getAllHeaders()) {
                    // The entity's content is already de-chunked, so the chunked coding is not
                    // relayed.
                    if (HTTP.TRANSFER_ENCODING.equalsIgnoreCase(header.getName())) {
                        continue;
                    }
                    headerText.append(header.getName()).append(": ").append(header.getValue()).append("\n");
                }
                headerText.append("\n");
                Log.i(TAG, String.format("responseHeaders----%s", headerText.toString()));
                Log.i(TAG, String.format("currentTimeMillis----%d", System.currentTimeMillis()));
                Log.d(TAG, "headers done");
                try {
                    byte[] bytes = headerText.toString().getBytes();
                    long size = 0;
                    socket.getOutputStream().write(bytes, 0, bytes.length);
                    // Each read moves up to 51200 bytes, so a 120000-byte body needs at least
                    // three reads before -1 ends the loop.
                    byte[] buffer = new byte[51200];
                    // Clearing running through stop ends the copy after the current chunk, which
                    // cuts off a stream that is still playing.
                    while (this.running && content != null) {
                        int read = content.read(buffer, 0, buffer.length);
                        if (read == -1) {
                            break;
                        }
                        socket.getOutputStream().write(buffer, 0, read);
                        size += read;
                    }
                    Log.d(TAG, "writing to client done, size = " + size);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                } finally {
                    // The upstream content and the client socket are both closed, whatever
                    // happened during the copy.
                    if (content != null) {
                        content.close();
                    }
                    socket.close();
                }
            }
        }
    }

    @Override
    public final String getProxyUrl(String path) {
        return String.format("http://127.0.0.1:%d/%s", this.port, path);
    }

    /**
     * Creates and binds the singleton on the first call. It starts an accept thread whenever
     * running is false, including after stop, reusing the same socket and port.
     */
    private static HttpProxyServer getOrStartInstance() {
        if (instance == null) {
            HttpProxyServer httpProxyServer = new HttpProxyServer();
            instance = httpProxyServer;
            try {
                // Port 0 asks the system for any free port on the loopback address, so connections
                // can only come from the device itself. A backlog of 0 leaves the queue length at
                // the default.
                httpProxyServer.serverSocket = new ServerSocket(httpProxyServer.port, 0, InetAddress
                        .getByAddress(new byte[] {127, 0, 0, 1}));
                httpProxyServer.serverSocket.setSoTimeout(5000);
                httpProxyServer.port = httpProxyServer.serverSocket.getLocalPort();
                Log.d(TAG, "port " + httpProxyServer.port + " obtained");
            } catch (UnknownHostException e) {
                Log.e(TAG, "Error initializing server", e);
            } catch (IOException e) {
                Log.e(TAG, "Error initializing server", e);
            }
        }
        if (!instance.running) {
            HttpProxyServer httpProxyServer = instance;
            httpProxyServer.running = true;
            // If binding failed above, serverSocket is still null and this first start throws
            // IllegalStateException.
            if (httpProxyServer.serverSocket == null) {
                throw new IllegalStateException("Cannot start proxy; it has not been initialized.");
            }
            httpProxyServer.thread = new Thread(httpProxyServer);
            httpProxyServer.thread.start();
        }
        return instance;
    }
}
