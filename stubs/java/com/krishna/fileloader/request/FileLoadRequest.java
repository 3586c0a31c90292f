/*
 * Stand-in for the com.krishna.fileloader downloader, which the registry does not serve:
 * one URL to be stored in one folder, fetched over HTTP unless a stored copy may be reused.
 */
package com.krishna.fileloader.request;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The file keeps the last segment of the URL's path as its name. A download is written to a
 * temporary file first, so that a broken one is never reused.
 */
public class FileLoadRequest {

    private final String url;
    private final File directory;
    private final boolean forceLoadFromNetwork;

    public FileLoadRequest(String url, File directory, boolean forceLoadFromNetwork) {
        this.url = url;
        this.directory = directory;
        this.forceLoadFromNetwork = forceLoadFromNetwork;
    }

    /** Blocks until the file is stored: call it off the main thread. */
    public File load() throws IOException {
        String name = Uri.parse(url).getLastPathSegment();
        File target = new File(directory, name == null ? String.valueOf(url.hashCode()) : name);
        if (target.exists() && !forceLoadFromNetwork) {
            return target;
        }
        directory.mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            File part = new File(directory, target.getName() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!part.renameTo(target)) {
                part.delete();
                throw new IOException("Cannot store " + target);
            }
            return target;
        } finally {
            connection.disconnect();
        }
    }
}
