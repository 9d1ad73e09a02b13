package com.valvotix.sdk.download;

/** Results of a DownloadRequest; called on the request's worker thread. */
public interface InstallListener {

    /** data: the fetched body; traceInstallParams: what the parser read from it. */
    void onResult(String data, String traceInstallParams);

    void onComplete(String path, String traceInstallParams, String pageId);
}
