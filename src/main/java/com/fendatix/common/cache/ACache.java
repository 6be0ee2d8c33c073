/*
 * Stores each key as one file in the ACache folder under the app cache directory, named by the
 * URL-encoded key. Each file holds an 8-byte deadline in milliseconds (0 for none), then the
 * payload. Strings are saved as UTF-8 and objects by Java serialization. Every typed getter goes
 * through read, which deletes an expired file and returns null. write, read and remove are
 * synchronized on the instance, and get returns one instance per folder, so all callers of that
 * folder share one lock.
 */
package com.fendatix.common.cache;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：磁盘缓存，每个键一个文件，放在应用缓存目录的 ACache 子目录下。
 * 文件先写 8 字节的到期时刻（毫秒，0 表示永不过期），后接内容；读到已过期的条目时删除文件并返回 null。
 */
public class ACache {

    private static final String DEFAULT_NAME = "ACache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Keyed by the folder's absolute path and touched only inside the static synchronized get.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * 应用缓存目录下 ACache 子目录的缓存，同一目录共用一个实例
     */
    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), DEFAULT_NAME);
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    /**
     * 保存字符串
     *
     * @param saveTime 保存时长，秒；0 或负数表示永不过期
     */
    public void put(String key, String value, int saveTime) {
        write(key, value.getBytes(UTF_8), saveTime);
    }

    /**
     * 保存可序列化对象，永不过期
     */
    public void put(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Serialized objects get deadline 0, so they never expire. If serialization fails, nothing
        // is written and any older entry for the key stays.
        write(key, bytes.toByteArray(), 0);
    }

    /**
     * 读取字符串，不存在或已过期时返回 null
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, UTF_8);
    }

    /**
     * 读取 JSONArray，不存在、已过期或不是 JSON 数组时返回 null
     */
    public JSONArray getAsJSONArray(String key) {
        String text = getAsString(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取对象，不存在、已过期或无法反序列化时返回 null
     */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除一个条目，返回文件是否被删除
     */
    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }

    private File fileOf(String key) {
        try {
            // URL-encoding turns path separators into escapes, so a key such as "a/b" becomes the
            // single file name "a%2Fb".
            return new File(cacheDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void write(String key, byte[] data, int saveTime) {
        // If the folder can't be created, the value is dropped without any error.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return;
        }
        // With saveTime 60 and a clock of 1,000,000 ms, the deadline is 1,060,000. The 1000L makes
        // the multiplication use long, so a large number of seconds can't overflow int.
        long deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeLong(deadline);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized byte[] read(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        long deadline;
        byte[] data;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            deadline = in.readLong();
            // The payload is everything after the 8-byte deadline. A file shorter than 8 bytes
            // fails readLong and gives null.
            data = new byte[(int) file.length() - 8];
            in.readFully(data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Expiry is checked only when an entry is read. remove takes the same lock again, which is
        // allowed because synchronized is reentrant.
        if (deadline != 0 && System.currentTimeMillis() > deadline) {
            remove(key);
            return null;
        }
        return data;
    }
}
