/*
 * Saves a successful response body to a file at fileDir/fileName and delivers that File to
 * onSuccess. The copy runs in parseResponse on the okhttp worker thread. Any failure raised by it
 * reaches onError.
 */
package com.selmedor.okhttplibrary.callback;

import com.selmedor.okhttplibrary.exception.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.Call;

public abstract class DownloadFileCallback extends BaseCallback<File> {

    private String fileDir;
    private String fileName;

    public DownloadFileCallback(String fileDir, String fileName) {
        this.fileDir = fileDir;
        this.fileName = fileName;
    }

    @Override
    public File parseResponse(Call call, Response response) throws HttpException, IOException {
        File dir = new File(fileDir);
        if (!dir.exists()) {
            // If mkdirs fails, this HttpException is caught in BaseCallback.onResponse and
            // delivered to onError as "File can't create".
            if (!dir.mkdirs()){
                throw new HttpException("File can't create");
            }
        }

        File resultFile = new File(dir, fileName);
        InputStream is = response.body().byteStream();

        // FileOutputStream truncates a file that already exists, so a download with the same name
        // overwrites the earlier one.
        FileOutputStream fos = new FileOutputStream(resultFile);
        byte[] buffer = new byte[1024];
        int len = -1;
        // Copies in chunks of at most 1024 bytes, so memory use stays fixed whatever the download
        // size.
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
        }
        fos.flush();
        fos.close();
        is.close();

        return resultFile;
    }
}
