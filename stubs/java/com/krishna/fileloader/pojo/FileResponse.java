/*
 * Stand-in for the com.krishna.fileloader downloader, which the registry does not serve:
 * the answer to a load, holding what was loaded.
 */
package com.krishna.fileloader.pojo;

public class FileResponse<T> {

    private final T body;

    public FileResponse(T body) {
        this.body = body;
    }

    public T getBody() {
        return body;
    }
}
