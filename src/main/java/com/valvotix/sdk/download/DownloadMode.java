package com.valvotix.sdk.download;

/** How a DownloadRequest fetches its URL. */
public enum DownloadMode {
    /** A plain HTTP request whose body goes to the parser (click tracking). */
    HTTP
}
