// Stand-in for Qiniu's upload service (the cloud storage that DiaryOfActivity sends photos and videos
// to through com.qiniu:qiniu-android-sdk), served by ApiServer on its own port. It issues upload
// tokens in Qiniu's form (access key : urlsafe-base64 HMAC-SHA1 of the encoded put policy : the
// urlsafe-base64 put policy JSON with scope and deadline), signed with a key of its own, and takes the
// SDK's form upload (multipart POST to "/") and resumable upload (mkblk, bput, mkfile). It checks each
// token's signature and deadline, keeps every file's bytes in memory under its key and answers the key
// and the file's hash.
package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class QiniuUpload {
    private static final int BLOCK = 4 * 1024 * 1024;
    private static final Pattern NAME = Pattern.compile(" name=\"([^\"]*)\"");

    private final String accessKey = "ak-" + UUID.randomUUID();
    private final byte[] secretKey = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private final Map<String, byte[]> files = new HashMap<>();
    /** The bytes of each block the resumable upload has begun, by its ctx. */
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();

    /** A token for uploads to the bucket, valid for an hour. */
    String token() {
        String policy = base64(("{\"scope\":\"longgang\",\"deadline\":" + (now() + 3600) + "}").getBytes(StandardCharsets.UTF_8));
        return accessKey + ":" + sign(policy) + ":" + policy;
    }

    synchronized byte[] file(String key) {
        return files.get(key);
    }

    /** Takes one upload request, as ApiServer routes them: "/" (form) or /mkblk, /bput, /mkfile (resumable). */
    synchronized void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String[] path = ex.getRequestURI().getPath().split("/");
        String step = path.length > 1 ? path[1] : "";
        Map<String, byte[]> form = step.isEmpty() ? form(ex.getRequestHeaders().getFirst("Content-Type"), body) : new HashMap<>();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = step.isEmpty() ? text(form.get("token")) : auth == null ? null : auth.replaceFirst("^UpToken ", "");
        String refused = refused(token);
        JsonObject out = new JsonObject();
        int status = 200;
        if (refused != null) {
            status = 401;
            out.addProperty("error", refused);
        } else if (step.isEmpty()) {
            byte[] data = form.get("file");
            CRC32 crc = new CRC32();
            crc.update(data == null ? new byte[0] : data);
            if (data == null || form.containsKey("crc32") && !text(form.get("crc32")).equals(String.valueOf(crc.getValue()))) {
                status = 400;
                out.addProperty("error", data == null ? "file is missing" : "crc32 does not match");
            } else {
                out = store(text(form.get("key")), data);
            }
        } else if (step.equals("mkblk") || step.equals("bput")) {
            String ctx = step.equals("mkblk") ? UUID.randomUUID().toString() : path[2];
            ByteArrayOutputStream block = step.equals("mkblk") ? new ByteArrayOutputStream() : blocks.get(ctx);
            if (block == null || step.equals("bput") && block.size() != Integer.parseInt(path[3])) {
                status = 400;
                out.addProperty("error", "unknown ctx or wrong offset");
            } else {
                block.write(body);
                blocks.put(ctx, block);
                CRC32 crc = new CRC32();
                crc.update(body);
                out.addProperty("ctx", ctx);
                out.addProperty("crc32", crc.getValue());
                out.addProperty("offset", block.size());
            }
        } else {
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                ByteArrayOutputStream block = blocks.remove(ctx);
                whole.write(block == null ? new byte[0] : block.toByteArray());
            }
            String key = null;
            for (int i = 3; i + 1 < path.length; i += 2) {
                key = path[i].equals("key") ? new String(Base64.getUrlDecoder().decode(path[i + 1]), StandardCharsets.UTF_8) : key;
            }
            if (whole.size() != Long.parseLong(path[2])) {
                status = 400;
                out.addProperty("error", "file size does not match its blocks");
            } else {
                out = store(key, whole.toByteArray());
            }
        }
        byte[] b = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private JsonObject store(String key, byte[] data) {
        files.put(key, data);
        JsonObject out = new JsonObject();
        out.addProperty("key", key);
        out.addProperty("hash", etag(data));
        return out;
    }

    /** Why the token is refused, or null when it is this service's own and still valid. */
    private String refused(String token) {
        String[] part = token == null ? new String[0] : token.split(":");
        if (part.length != 3 || !part[0].equals(accessKey) || !part[1].equals(sign(part[2]))) {
            return "bad token";
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(part[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() < now() ? "expired token" : null;
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields of a multipart/form-data body by name; ISO-8859-1 keeps every byte as one char. */
    private static Map<String, byte[]> form(String contentType, byte[] body) {
        Map<String, byte[]> form = new HashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                form.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return form;
    }

    /** Qiniu's file hash: SHA-1 of a one-block file, or SHA-1 of its 4 MB blocks' SHA-1s, behind a marker byte. */
    private static String etag(byte[] data) {
        try {
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            if (data.length <= BLOCK) {
                all.update(data);
                return base64(concat((byte) 0x16, all.digest()));
            }
            for (int from = 0; from < data.length; from += BLOCK) {
                all.update(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, from, Math.min(data.length, from + BLOCK))));
            }
            return base64(concat((byte) 0x96, all.digest()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    private static String text(byte[] value) {
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
