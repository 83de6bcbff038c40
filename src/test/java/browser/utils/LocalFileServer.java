/*
 * Local HTTP source for the download tests: put registers a body under a path and returns its full
 * URL, one handler on "/" answers every request from that map, and stop shuts the server down
 * without waiting. The files map and the ranges, chunkDelayMs and sent fields are shared by the
 * test thread and the server's pool threads, which is why they are concurrent, atomic or volatile.
 */
package browser.utils;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves byte arrays on 127.0.0.1 with Range support and keeps the Range headers it got; with a
 * delay set, each 8 KB chunk waits that many milliseconds.
 */
class LocalFileServer {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Holds the raw Range header of each request whose header matched the single-range pattern;
     * requests without a Range header are not recorded.
     */
    final List<String> ranges = new CopyOnWriteArrayList<>();
    volatile int chunkDelayMs = 0;
    /**
     * Body bytes written across all requests together, counted after each flush.
     */
    final AtomicLong sent = new AtomicLong();

    LocalFileServer() throws IOException {
        // Port 0 lets the OS pick a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Looks the body up by path only, so a query string is ignored; an unknown path gets
            // 404, with -1 meaning no body.
            byte[] body = files.get(exchange.getRequestURI().getPath());
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            int from = 0;
            int to = body.length - 1;
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Only the forms "bytes=N-" and "bytes=N-M" match, and find() takes the first range of
            // a list; for a 1,000-byte body, "bytes=200-" serves bytes 200-999, Content-Range
            // "bytes 200-999/1000" and a length of 800.
            Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
            boolean partial = m != null && m.find();
            if (partial) {
                ranges.add(range);
                from = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) {
                    // An end past the body is clamped, so "bytes=200-5000" on 1,000 bytes still
                    // ends at 999.
                    to = Math.min(to, Integer.parseInt(m.group(2)));
                }
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().add("ETag", "\"v1\"");
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            // HEAD gets status and headers, including Content-Range, but -1 means no body follows.
            exchange.sendResponseHeaders(partial ? 206 : 200, head ? -1 : to - from + 1);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    // Steps through the range 8,192 bytes at a time, with a shorter last chunk:
                    // 800 bytes go out in one write.
                    for (int off = from; off <= to; off += 8192) {
                        out.write(body, off, Math.min(8192, to + 1 - off));
                        out.flush();
                        sent.addAndGet(Math.min(8192, to + 1 - off));
                        // The delay is read on every chunk, so a test can change it while a
                        // transfer is running.
                        if (chunkDelayMs > 0) {
                            Thread.sleep(chunkDelayMs);
                        }
                    }
                } catch (Exception e) {
                    // the client went away
                }
            }
            exchange.close();
        });
        // A cached pool lets a slowed transfer run beside other requests instead of blocking them.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    String put(String path, byte[] body) {
        files.put(path, body);
        // The port comes from the bound address, because it was chosen at bind time.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void stop() {
        server.stop(0);
    }
}
