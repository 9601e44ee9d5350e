// Small working replacement for Reservoir (com.anupcowkur:reservoir is not served here): objects are
// kept as Gson JSON, one file per key under <cache dir>/reservoir, oldest files dropped past the size
// given to init. The async calls always answer their callback, on the main thread, after returning.
package com.anupcowkur.reservoir;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

public final class Reservoir {
    private static final Gson gson = new Gson();
    private static File dir;
    private static long maxSize;

    public static synchronized void init(Context context, long maxSizeBytes) throws Exception {
        File cacheDir = new File(context.getCacheDir(), "reservoir");
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) throw new IOException("can't create " + cacheDir);
        dir = cacheDir;
        maxSize = maxSizeBytes;
    }

    public static synchronized boolean contains(String key) throws Exception {
        return file(key).isFile();
    }

    /**
     * Both put and get are private here. In the Reservoir library they are public, so callers can
     * read and write synchronously.
     */
    private static synchronized void put(String key, Object object) throws Exception {
        byte[] json = gson.toJson(object).getBytes("UTF-8");
        if (json.length > maxSize) throw new IOException("object is larger than the cache");
        OutputStream out = new FileOutputStream(file(key));
        try {
            out.write(json);
        } finally {
            out.close();
        }
        trim();
    }

    private static synchronized <T> T get(String key, Class<T> classOfT) throws Exception {
        File file = file(key);
        if (!file.isFile()) throw new IOException("nothing cached under " + key);
        byte[] json = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < json.length) {
                int n = in.read(json, read, json.length - read);
                if (n < 0) break;
                read += n;
            }
        } finally {
            in.close();
        }
        file.setLastModified(System.currentTimeMillis());
        return gson.fromJson(new String(json, "UTF-8"), classOfT);
    }

    public static synchronized void clear() throws Exception {
        checkInit();
        for (File file : dir.listFiles()) file.delete();
    }

    /**
     * The write runs on the calling thread before this returns, and only the callback is posted to
     * the main thread. In the library the put runs on a background task.
     */
    public static void putAsync(String key, Object object, final ReservoirPutCallback callback) {
        Exception failure = null;
        try {
            put(key, object);
        } catch (Exception e) {
            failure = e;
        }
        final Exception error = failure;
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) callback.onSuccess();
                else callback.onFailure(error);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> void getAsync(String key, Class<T> classOfT, final ReservoirGetCallback callback) {
        Object found = null;
        Exception failure = null;
        try {
            found = get(key, classOfT);
        } catch (Exception e) {
            failure = e;
        }
        final Object object = found;
        final Exception error = failure;
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) callback.onSuccess(object);
                else callback.onFailure(error);
            }
        });
    }

    private static File file(String key) throws Exception {
        checkInit();
        return new File(dir, URLEncoder.encode(key, "UTF-8"));
    }

    private static void checkInit() throws IOException {
        if (dir == null) throw new IOException("Reservoir.init was not called");
    }

    private static void trim() {
        File[] files = dir.listFiles();
        long total = 0;
        for (File file : files) total += file.length();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; total > maxSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
