/*
 * Stand-in for the com.krishna.fileloader downloader, which the registry does not serve:
 * receives, on the main thread, the loaded file or what went wrong.
 */
package com.krishna.fileloader.listener;

import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;

public interface FileRequestListener<T> {

    void onLoad(FileLoadRequest request, FileResponse<T> response);

    void onError(FileLoadRequest request, Throwable t);
}
