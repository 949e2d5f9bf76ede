/*
 * Callback through which a failed download reports its file path.
 */
package com.mh.aqi;

public interface DownloadFileCallback {  
    void downloadError(String filePath);  
}
