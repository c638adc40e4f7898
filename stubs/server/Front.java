package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

/**
 * Part of the stand-in for the app's backend: a byte relay on the origin's port in front of the
 * JDK server, which writes header names as "Content-type" and "Etag". The relay gives them their
 * usual case ("Content-Type", "ETag", "x-oss-request-id"): the OSS SDK looks them up in a
 * case-sensitive map. Every answer closes its connection, so each connection holds one head.
 */
final class Front {
    private Front() {}

    /** Listens on a free loopback port and relays to the JDK server's port; returns the port. */
    static int start(int backPort, ExecutorService pool) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        ServerSocket front = new ServerSocket(0, 50, lo);
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket c = front.accept();
                    pool.execute(() -> relay(c, lo, backPort, pool));
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend-stand-in-front");
        acceptor.setDaemon(true);
        acceptor.start();
        return front.getLocalPort();
    }

    private static void relay(Socket c, InetAddress lo, int backPort, ExecutorService pool) {
        try (Socket client = c; Socket back = new Socket(lo, backPort)) {
            pool.execute(() -> {
                try {
                    copy(client.getInputStream(), back.getOutputStream());
                    back.shutdownOutput();
                } catch (IOException ignored) {
                    // the answer is complete or the client went away
                }
            });
            InputStream in = back.getInputStream();
            OutputStream out = client.getOutputStream();
            String status;
            do { // an interim "100 Continue" head comes before the answer's own
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                int b, n = 0;
                while (n < 4 && (b = in.read()) >= 0) {
                    head.write(b);
                    n = (b == '\r' || b == '\n') ? n + 1 : 0;
                }
                StringBuilder fixed = new StringBuilder();
                for (String line : new String(head.toByteArray(), StandardCharsets.ISO_8859_1).split("\r\n", -1)) {
                    int colon = line.indexOf(':');
                    if (fixed.length() > 0 && colon > 0) line = name(line.substring(0, colon)) + line.substring(colon);
                    fixed.append(line).append("\r\n");
                }
                fixed.setLength(fixed.length() - 2);
                status = fixed.toString();
                out.write(status.getBytes(StandardCharsets.ISO_8859_1));
            } while (status.startsWith("HTTP/1.1 1"));
            copy(in, out);
            out.flush();
        } catch (IOException ignored) {
            // a connection dropped midway; the client sees the failure
        }
    }

    /** "Content-type" gives "Content-Type", "Etag" gives "ETag", "X-oss-…" gives "x-oss-…". */
    static String name(String n) {
        if (n.equalsIgnoreCase("etag")) return "ETag";
        if (n.toLowerCase().startsWith("x-oss-")) return n.toLowerCase();
        StringBuilder b = new StringBuilder();
        for (String part : n.split("-", -1)) {
            if (b.length() > 0) b.append('-');
            if (!part.isEmpty()) b.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1).toLowerCase());
        }
        return b.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            out.flush();
        }
    }
}
