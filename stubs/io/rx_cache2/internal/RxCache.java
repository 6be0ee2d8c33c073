/*
 * Stand-in for RxCache's io.rx_cache2.internal.RxCache: builds a providers interface whose methods
 * each cache the value of the Flowable they are given. A value lives as long as the method's
 * @LifeCache says (for ever without it); within its life it is served without subscribing to the
 * source, after it the source is fetched again. Values are kept in memory and in one JSON file per
 * method in the persistence folder, so they outlive the process.
 */
package io.rx_cache2.internal;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Flowable;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;
import io.victoralbertos.jolyglot.GsonSpeaker;

public final class RxCache {

    private final File cacheDirectory;
    private final GsonSpeaker jolyglot;
    private final Map<String, Record<?>> memory = new ConcurrentHashMap<>();

    private RxCache(File cacheDirectory, GsonSpeaker jolyglot) {
        this.cacheDirectory = cacheDirectory;
        this.jolyglot = jolyglot;
    }

    public static class Builder {

        private File cacheDirectory;
        private GsonSpeaker jolyglot;

        public Builder persistence(File cacheDirectory, GsonSpeaker jolyglot) {
            this.cacheDirectory = cacheDirectory;
            this.jolyglot = jolyglot;
            return this;
        }

        public <T> T using(Class<T> providers) {
            RxCache cache = new RxCache(cacheDirectory, jolyglot);
            return providers.cast(Proxy.newProxyInstance(providers.getClassLoader(),
                    new Class<?>[]{providers},
                    (proxy, method, args) -> method.getDeclaringClass() == Object.class
                            ? method.invoke(cache, args)
                            : cache.provide(method, (Flowable<?>) args[0])));
        }
    }

    /** A cached value and when it was stored. */
    private static class Record<T> {
        long savedAt;
        T data;
    }

    private <T> Flowable<Reply<T>> provide(Method method, Flowable<T> source) {
        String key = method.getName();
        LifeCache life = method.getAnnotation(LifeCache.class);
        long lifeMillis = life == null ? Long.MAX_VALUE : life.timeUnit().toMillis(life.duration());
        Type dataType = ((ParameterizedType) method.getGenericParameterTypes()[0])
                .getActualTypeArguments()[0];
        return Flowable.defer(() -> {
            Record<T> record = load(key, dataType);
            if (record != null && System.currentTimeMillis() - record.savedAt < lifeMillis) {
                return Flowable.just(new Reply<>(record.data));
            }
            return source.map(data -> {
                save(key, data);
                return new Reply<>(data);
            });
        });
    }

    @SuppressWarnings("unchecked")
    private <T> Record<T> load(String key, Type dataType) throws IOException {
        Record<T> record = (Record<T>) memory.get(key);
        File file = file(key);
        if (record == null && file.exists()) {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            record = jolyglot.fromJson(json, TypeToken.getParameterized(Record.class, dataType).getType());
            memory.put(key, record);
        }
        return record;
    }

    private <T> void save(String key, T data) throws IOException {
        Record<T> record = new Record<>();
        record.savedAt = System.currentTimeMillis();
        record.data = data;
        memory.put(key, record);
        cacheDirectory.mkdirs();
        Files.write(file(key).toPath(), jolyglot.toJson(record).getBytes(StandardCharsets.UTF_8));
    }

    private File file(String key) {
        return new File(cacheDirectory, key + ".json");
    }
}
