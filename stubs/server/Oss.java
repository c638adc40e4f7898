/*
 * Routes each request by HTTP method and the uploadId query parameter: GET or HEAD with an
 * uploadId lists that upload's parts from Store.parts; without one, it looks up a stored file
 * under the full path, the path without its leading slash, or the key, then falls back to a
 * generated video or PNG. Parts are kept in a TreeMap per upload id, so completion joins them in
 * part-number order.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the stand-in for the app's backend: stores uploaded files and serves them back.
 * Speaks the part of the OSS protocol the SDK's path-style uploads use (put object; multipart:
 * initiate, upload part, list parts, complete, abort) at /BUCKET/KEY, and serves any stored file,
 * or a generated PNG for any other image path (the image URLs of the seed data).
 */
final class Oss {
    private Oss() {}

    static Object handle(BackendServer.Req r) throws Exception {
        Store st = r.st;
        String path = r.path;
        String key = path.replaceFirst("^/[^/]+/", "");
        String upload = r.query.get("uploadId");
        switch (r.method) {
            case "GET":
            case "HEAD":
                if (upload != null) {
                    StringBuilder x = new StringBuilder("<ListPartsResult><Bucket>b</Bucket><Key>" + key + "</Key><UploadId>" + upload + "</UploadId>");
                    Map<Integer, byte[]> parts = st.parts.get(upload);
                    if (parts != null) for (Map.Entry<Integer, byte[]> e : parts.entrySet()) {
                        x.append("<Part><PartNumber>").append(e.getKey()).append("</PartNumber><ETag>\"p").append(e.getKey())
                                .append("\"</ETag><Size>").append(e.getValue().length).append("</Size></Part>");
                    }
                    return xml(x.append("</ListPartsResult>").toString());
                }
                byte[] f = st.files.get(path);
                if (f == null) f = st.files.get(path.substring(1));
                if (f == null) f = st.files.get(key);
                if (f != null) return new BackendServer.Raw(200, path.matches("(?i).*\\.(mp4)$") ? "video/mp4" : "image/png", f);
                if (path.startsWith("/video/")) return new BackendServer.Raw(200, "video/mp4", video());
                if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)$") || path.startsWith("/img/")) {
                    return new BackendServer.Raw(200, "image/png", BackendServer.png(path));
                }
                throw new BackendServer.Fail("没有这个接口: " + r.method + " " + path);
            case "POST":
                if (r.query.containsKey("uploads")) {
                    String id = "up" + st.nextId();
                    st.parts.put(id, new TreeMap<>());
                    return xml("<InitiateMultipartUploadResult><Bucket>b</Bucket><Key>" + key + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
                }
                if (upload != null) {
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    Map<Integer, byte[]> parts = st.parts.remove(upload);
                    // Unlike OSS, which assembles only the parts listed in the completion
                    // request's body, this ignores the body and joins every part stored for the
                    // upload.
                    if (parts != null) for (byte[] b : parts.values()) all.write(b);
                    store(st, path, key, all.toByteArray());
                    return xml("<CompleteMultipartUploadResult><Location>" + st.origin + path + "</Location><Bucket>b</Bucket><Key>" + key
                            + "</Key><ETag>\"e" + key.hashCode() + "\"</ETag></CompleteMultipartUploadResult>");
                }
                break;
            case "PUT":
                if (upload != null) {
                    int n = Integer.parseInt(r.query.get("partNumber"));
                    Map<Integer, byte[]> parts = st.parts.get(upload);
                    if (parts == null) throw new BackendServer.Fail("no such upload");
                    parts.put(n, r.body);
                    return etag(new BackendServer.Raw(200, "application/xml", new byte[0]), "p" + n);
                }
                store(st, path, key, r.body);
                return etag(new BackendServer.Raw(200, "application/xml", new byte[0]), "e" + key.hashCode());
            case "DELETE":
                if (upload != null) {
                    st.parts.remove(upload);
                    return new BackendServer.Raw(204, "application/xml", new byte[0]);
                }
                break;
            default:
        }
        throw new BackendServer.Fail("没有这个接口: " + r.method + " " + path);
    }

    /** A small video file of the stand-in's own: an MP4 "ftyp" box, then a "free" box up to 48 KB. */
    private static byte[] video() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(48 * 1024);
        b.putInt(20).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(512).put("isom".getBytes(StandardCharsets.US_ASCII));
        b.putInt(b.capacity() - 20).put("free".getBytes(StandardCharsets.US_ASCII));
        return b.array();
    }

    private static void store(Store st, String path, String key, byte[] data) {
        st.files.put(path, data);
        st.files.put(key, data);
        Store.log("stored upload " + path + " (" + data.length + " bytes)");
    }

    private static BackendServer.Raw etag(BackendServer.Raw raw, String tag) {
        raw.headers.put("ETag", "\"" + tag + "\"");
        raw.headers.put("x-oss-request-id", "stand-in");
        return raw;
    }

    private static BackendServer.Raw xml(String body) {
        BackendServer.Raw raw = new BackendServer.Raw(200, "application/xml",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
        raw.headers.put("x-oss-request-id", "stand-in");
        return raw;
    }
}
