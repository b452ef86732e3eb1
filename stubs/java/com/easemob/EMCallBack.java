// Stand-in for the Easemob chat SDK 2.x (a remote chat service that cannot be reached here): state is kept in memory, no network.
package com.easemob;

/** Outcome of an SDK operation. */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
