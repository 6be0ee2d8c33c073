/*
 * Checks RxCache's LifeCache expiry with a disk cache in a temporary folder. source counts every
 * subscription in fetches, so the count shows whether the cache went to the source or answered
 * from memory or disk. getName is called three times within the one-second life, the third time
 * through a new cache on the same folder. It is then called once more after the life ends.
 */
package io.rx_cache2.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Flowable;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;
import io.victoralbertos.jolyglot.GsonSpeaker;

/**
 * The cache serves its value within the life without subscribing to the source (also from the
 * folder, to a new cache), and fetches again after it.
 */
public class RxCacheTest {

    public interface Providers {
        @LifeCache(duration = 1, timeUnit = TimeUnit.SECONDS)
        Flowable<Reply<String>> getName(Flowable<String> source);
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by all sources, so each new source() continues the numbering.
     */
    private final AtomicInteger fetches = new AtomicInteger();

    private Flowable<String> source() {
        // Lazy: the counter moves only when the cache subscribes, e.g. the first fetch yields
        // "name1".
        return Flowable.fromCallable(() -> "name" + fetches.incrementAndGet());
    }

    private Providers cache() {
        return new RxCache.Builder().persistence(folder.getRoot(), new GsonSpeaker())
                .using(Providers.class);
    }

    @Test
    public void servesWithinLifeAndFetchesAfterIt() throws Exception {
        Providers providers = cache();
        assertEquals("name1", providers.getName(source()).blockingFirst().getData());
        assertEquals("name1", providers.getName(source()).blockingFirst().getData());
        // A new cache on the same folder reads the stored entry, so it still makes no fetch.
        assertEquals("name1", cache().getName(source()).blockingFirst().getData());
        assertEquals(1, fetches.get());

        // 1100 ms outlasts the 1 s life, so the entry has expired and the next call subscribes
        // again and yields "name2".
        Thread.sleep(1100);
        assertEquals("name2", providers.getName(source()).blockingFirst().getData());
        assertEquals(2, fetches.get());
    }
}
