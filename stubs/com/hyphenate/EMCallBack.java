// Stand-in for the Hyphenate IM SDK's EMCallBack: result callback of an asynchronous SDK operation
// (login, logout, sending a message).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
