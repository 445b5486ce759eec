package com.obnorel.backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Part of the backend stand-in: the common endpoints (SMS-code chain, client log, image captcha) and
 * the upload path: the OSS STS token names this server as the OSS endpoint, objects PUT to it are
 * stored and served back, and com/uploadByUrl turns a stored URL into a Media record.
 */
final class CommonApi {

    private CommonApi() {
    }

    static void register(final BackendServer backend) {
        final State state = backend.state;
        final Random random = new Random();
        // The SMS chain: r is a challenge, com/a answers md5(md5(r + r)) with a one-use pass a, which
        // com/sendSmsCode takes as _p.
        final java.util.Set<String> challenges = new java.util.HashSet<>();
        final java.util.Set<String> passes = new java.util.HashSet<>();
        backend.route("com/r", call -> {
            String r = Long.toHexString(random.nextLong());
            synchronized (challenges) {
                challenges.add(r);
            }
            return one("r", r);
        });
        backend.route("com/a", call -> {
            String t = call.param("_t", "");
            synchronized (challenges) {
                for (String r : challenges) {
                    if (md5(md5(r + r)).equals(t)) {
                        challenges.remove(r);
                        String a = Long.toHexString(random.nextLong());
                        passes.add(a);
                        return one("a", a);
                    }
                }
            }
            throw new BackendServer.ApiError(403, "请求无效");
        });
        backend.route("com/sendSmsCode", call -> {
            synchronized (challenges) {
                if (!passes.remove(call.param("_p", ""))) {
                    throw new BackendServer.ApiError(403, "请求无效");
                }
            }
            String tel = call.required("tel", "请输入手机号");
            String code = String.format("%06d", random.nextInt(1000000));
            synchronized (state) {
                state.smsCodes.put(tel, code);
            }
            return new JsonObject();
        });
        backend.route("com/verifySmsCode", call -> {
            checkSmsCode(state, call.param("tel"), call.param("smsCode"));
            return null;
        });
        backend.route("com/clientLog", call -> {
            synchronized (state) {
                state.clientLogs.add(call.exchange.getRequestHeaders().getFirst("app_type") + " " + call.param("msg", ""));
            }
            return null;
        });
        // The image captcha: a PNG, with the cookie the sign-up screens cut at its ';'.
        backend.route("com/imageCode", call -> new BackendServer.Raw("image/png", png(60, 24, 0x3366cc))
                .header("Set-Cookie", "captcha=" + Long.toHexString(random.nextLong()) + "; Path=/"));

        // The OSS SDK (its default configuration: the app's is never handed over) puts https:// before an
        // endpoint without a scheme, and this server speaks plain HTTP, so the endpoint carries http://. The
        // app's own address for an object (OSS.generateFileUrl: "http://" + bucket + "." + endpoint + "/" + key)
        // then has "oss.http:" for its host, which nothing serves; no bucket and endpoint give both a served
        // upload and a served address. com/uploadByUrl reads the key back from exactly that address.
        final String endpoint = "http://" + backend.host();
        backend.route("com/getOssStsToken", call -> {
            call.requireUser();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("access_key_id", "stand-in");
            m.put("access_key_secret", "stand-in");
            m.put("security_token", "stand-in");
            m.put("endpoint", endpoint);
            m.put("bucket_name", "oss");
            m.put("upload_file_path", "upload/" + call.requireUser().id + "/");
            return m;
        });
        // OSS path-style objects: PUT stores, GET serves.
        backend.route("/oss/", call -> {
            // Unlike OSS, which rejects a request whose signature does not match the credentials,
            // this stub takes any PUT or GET here and never checks the fixed credentials it hands
            // out.
            String key = call.path.substring("/oss/".length());
            if ("PUT".equals(call.method)) {
                synchronized (state) {
                    state.files.put(key, call.body);
                }
                // OSS gives the quoted MD5 of the content as a simple upload's ETag; this stub
                // quotes the key's hashCode, so a key keeps one ETag whatever its bytes.
                return new BackendServer.Raw("application/xml", new byte[0]).header("ETag", "\"" + key.hashCode() + "\"");
            }
            byte[] data;
            synchronized (state) {
                data = state.files.get(key);
            }
            if (data == null) {
                throw new BackendServer.ApiError(404, "no such object");
            }
            // OSS serves the Content-Type stored with the object; this stub goes by the key alone,
            // so anything not ending in .png is served as image/jpeg.
            return new BackendServer.Raw(key.endsWith(".png") ? "image/png" : "image/jpeg", data);
        });
        backend.route("com/uploadByUrl", call -> {
            call.requireUser();
            String url = call.required("url", "url");
            // The app's address for an object uploaded with this server's token; the SDK put it at /bucket/key.
            String built = "http://oss." + endpoint + "/";
            String served = url.startsWith(built) ? "http://" + backend.host() + "/oss/" + url.substring(built.length()) : url;
            return state.addMedia(served, call.intParam("width", 0), call.intParam("height", 0));
        });
    }

    static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SMS code must be the last one sent to that phone. */
    static void checkSmsCode(State state, String tel, String code) throws BackendServer.ApiError {
        String sent;
        synchronized (state) {
            sent = tel == null ? null : state.smsCodes.get(tel);
        }
        if (sent == null || !sent.equals(code)) {
            throw new BackendServer.ApiError(403, "验证码错误");
        }
    }

    /** A solid-colour PNG. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h);
            ihdr.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", ihdr.array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
