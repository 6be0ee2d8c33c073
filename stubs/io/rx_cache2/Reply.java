/*
 * Stand-in for RxCache's io.rx_cache2.Reply: the value a cache provider hands back.
 */
package io.rx_cache2;

public class Reply<T> {

    private final T data;

    public Reply(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
