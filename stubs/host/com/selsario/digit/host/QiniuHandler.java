/*
 * Backend replacement (see BackendServer): Qiniu's form-upload host, which the app's uploader
 * (com.qiniu.android.storage.UploadManager) posts files to when the system property
 * "selsario.qiniu.upload" points at <server>/qiniu/upload. It takes the multipart form (token, key,
 * optional crc32 and x: params, file), keeps the file in the store (table "qiniu_files": key, bytes,
 * fsize, hash, mimeType, token, params) and answers as Qiniu does: {"key", "hash", "fsize"}, the hash
 * being Qiniu's etag of the bytes; or {"error"} with 401 (no token), 400 (no file) or 406 (crc32 differs).
 */
package com.selsario.digit.host;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;

public final class QiniuHandler implements BackendServer.Module {
    /** The path the upload property points at, after the server's URL. */
    public static final String PATH = "qiniu/upload";

    @Override
    public void register(BackendServer server) {
        server.post(PATH, call -> {
            MediaType type = MediaType.parse(String.valueOf(call.request.getHeader("Content-Type")));
            String boundary = type == null ? null : type.parameter("boundary");
            if (boundary == null) return error(400, "multipart form expected");
            Map<String, String> fields = new LinkedHashMap<>();
            byte[] file = null;
            String fileType = null;
            try (MultipartReader reader = new MultipartReader(call.request.getBody().clone(), boundary)) {
                for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                    String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                    String name = attribute(disposition, "name");
                    if ("file".equals(name)) {
                        file = part.body().readByteArray();
                        fileType = part.headers().get("Content-Type");
                    } else if (name != null) {
                        fields.put(name, part.body().readUtf8());
                    }
                }
            }
            String token = fields.get("token");
            // Only checks that a token is present; Qiniu also verifies the token's signature and
            // upload policy and rejects an invalid one, so any non-empty token passes here.
            if (token == null || token.isEmpty()) return error(401, "token not specified");
            if (file == null) return error(400, "file not specified");
            if (fields.containsKey("crc32")) {
                CRC32 crc = new CRC32();
                crc.update(file);
                if (crc.getValue() != Long.parseLong(fields.get("crc32"))) return error(406, "crc32 not match");
            }
            String hash = etag(file);
            String key = fields.containsKey("key") ? fields.get("key") : hash;
            Map<String, Object> params = new LinkedHashMap<>();
            fields.forEach((k, v) -> { if (k.startsWith("x:")) params.put(k, v); });
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("key", key);
            row.put("bytes", file);
            row.put("fsize", file.length);
            row.put("hash", hash);
            row.put("mimeType", fileType);
            row.put("token", token);
            row.put("params", params);
            // Always replaces a file already stored under the same key, whatever the token's
            // policy says, where Qiniu's upload policy can refuse to overwrite an existing key.
            call.store.remove("qiniu_files", r -> key.equals(r.get("key")));
            call.store.insert("qiniu_files", row);
            // Always answers with key, hash and fsize; a returnBody set in the upload token's
            // policy, which Qiniu uses to shape its answer, is not read.
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("key", key);
            answer.put("hash", hash);
            answer.put("fsize", file.length);
            return answer;
        });
    }

    private static MockResponse error(int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", message);
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setBody(BackendServer.GSON.toJson(body));
    }

    private static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) return p.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    /** Qiniu's etag: SHA-1 of the bytes (4 MB blocks: SHA-1 of the blocks' SHA-1s), prefixed, URL-safe base64. */
    static String etag(byte[] data) throws Exception {
        int block = 4 << 20;
        byte[] digest;
        byte prefix;
        if (data.length <= block) {
            digest = MessageDigest.getInstance("SHA-1").digest(data);
            prefix = 0x16;
        } else {
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            for (int off = 0; off < data.length; off += block) {
                MessageDigest one = MessageDigest.getInstance("SHA-1");
                one.update(data, off, Math.min(block, data.length - off));
                all.update(one.digest());
            }
            digest = all.digest();
            prefix = (byte) 0x96;
        }
        byte[] out = new byte[digest.length + 1];
        out[0] = prefix;
        System.arraycopy(digest, 0, out, 1, digest.length);
        return Base64.getUrlEncoder().encodeToString(out);
    }
}
