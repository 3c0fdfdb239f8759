package com.mivorio.dev245803.app275736.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the radio stations' SHOUTcast servers and the feed host, which the URLs shipped in
 * the resources name as http://localhost:8734/..., for manual runs (tests start their own server).
 * It serves /&lt;radio&gt;/live.pls and live.m3u pointing at its own /&lt;radio&gt;/live.mp3, an
 * endless stream of silent MP3 frames at 128 kbit/s; /&lt;radio&gt;/7.html with SHOUTcast's
 * "CUR,STATUS,PEAK,MAX,UNIQUE,BITRATE,SONGTITLE" counted from the open stream connections; and
 * any other path as a file under the docroot stubs/server/.
 * Start it from the project root: java -cp target/classes com.mivorio.dev245803.app275736.stub.StreamServer [port]
 */
public final class StreamServer {

    private static final int MAX_LISTENERS = 32;
    private static final File DOCROOT = new File("stubs/server");
    // One MPEG-1 Layer III frame at 128 kbit/s and 44.1 kHz (417 bytes): the header, then
    // all-zero side information and data, which decoders play as silence.
    private static final byte[] FRAME = new byte[417];

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x90;
        FRAME[3] = (byte) 0x64;
    }

    private final int port;
    // Per radio: the client address of each open stream connection, and the most there were.
    private final Map<String, List<String>> listeners = new HashMap<String, List<String>>();
    private final Map<String, Integer> peaks = new HashMap<String, Integer>();

    private StreamServer(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8734;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new StreamServer(port)::handle);
        server.start();
        System.out.println("Stream server on http://localhost:" + port + "/ (files from " + DOCROOT.getAbsolutePath() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        String radio = parts.length == 3 ? parts[1] : "";
        String file = parts.length == 3 ? parts[2] : "";
        String stream = "http://localhost:" + port + "/" + radio + "/live.mp3";
        if (file.equals("live.pls")) {
            send(exchange, 200, "audio/x-scpls", ("[playlist]\nNumberOfEntries=1\nFile1=" + stream + "\nTitle1=" + radio
                    + " live\nLength1=-1\nVersion=2\n").getBytes(StandardCharsets.UTF_8));
        } else if (file.equals("live.m3u")) {
            send(exchange, 200, "audio/x-mpegurl", ("#EXTM3U\n#EXTINF:-1," + radio + " live\n" + stream + "\n").getBytes(StandardCharsets.UTF_8));
        } else if (file.equals("7.html")) {
            send(exchange, 200, "text/html", stats(radio).getBytes(StandardCharsets.UTF_8));
        } else if (file.equals("live.mp3")) {
            stream(exchange, radio);
        } else if (new File(DOCROOT, path).isFile()) {
            File target = new File(DOCROOT, path);
            send(exchange, 200, URLConnection.guessContentTypeFromName(target.getName()), Files.readAllBytes(target.toPath()));
        } else {
            send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized List<String> open(String radio) {
        if (!listeners.containsKey(radio))
            listeners.put(radio, new ArrayList<String>());
        return listeners.get(radio);
    }

    private synchronized String stats(String radio) {
        List<String> open = open(radio);
        Integer peak = peaks.get(radio);
        return "<html><body>" + open.size() + ",1," + (peak == null ? 0 : peak) + "," + MAX_LISTENERS + ","
                + new HashSet<String>(open).size() + ",128," + radio + " live</body></html>";
    }

    private void stream(HttpExchange exchange, String radio) throws IOException {
        String client = exchange.getRemoteAddress().getAddress().getHostAddress();
        synchronized (this) {
            if (open(radio).size() >= MAX_LISTENERS) {
                send(exchange, 503, "text/plain", "Server full".getBytes(StandardCharsets.UTF_8));
                return;
            }
            open(radio).add(client);
            Integer peak = peaks.get(radio);
            peaks.put(radio, Math.max(peak == null ? 0 : peak, open(radio).size()));
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.getResponseHeaders().set("icy-name", radio + " live");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        try {
            while (true) {
                // About one second of audio a second, as a live station sends it.
                for (int i = 0; i < 38; i++)
                    out.write(FRAME);
                out.flush();
                Thread.sleep(1000);
            }
        } catch (IOException e) {
            // The listener went away.
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            synchronized (this) {
                open(radio).remove(client);
            }
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
