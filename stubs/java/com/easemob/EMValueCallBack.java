// Stand-in for the Easemob chat SDK 2.x (a remote chat service that cannot be reached here): state is kept in memory, no network.
package com.easemob;

/** Outcome of an SDK operation that yields a value. */
public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String message);
}
