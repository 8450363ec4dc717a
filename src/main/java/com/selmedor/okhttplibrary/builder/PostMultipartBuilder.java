/*
 * Builds a multipart/form-data POST body out of plain text fields and file parts. The three body
 * overloads differ only in how files and their form keys are given: one key for a whole list, a
 * map from key to file, or FileObject items that each carry their own key and media type. Each
 * overload starts a new MultipartBody, adds every form entry first and then the files, and sets it
 * as the POST body of the shared Request.Builder. Calling body again replaces the earlier body.
 * @SneakyThrows lets the checked HttpException leave these methods without a throws clause.
 */
package com.selmedor.okhttplibrary.builder;

import android.text.TextUtils;

import com.selmedor.okhttplibrary.exception.HttpException;

import java.io.File;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

/**
 * 复杂表单请求支持
 */
public class PostMultipartBuilder extends BaseBuilder<PostMultipartBuilder> {

    /**
     * Media type given to file parts when no other is chosen. The third overload can override it
     * for each FileObject.
     */
    private MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    /**
     * 构造通用表单和文件表单
     *
     * @param formParam 通用表单
     * @param fileKey   文件对应的key
     * @param fileList  文件列表
     * @return 当前对象本身
     */
    @SneakyThrows
    public PostMultipartBuilder body(Map<String, String> formParam, String fileKey, List<File> fileList) {
        // Throws only when both inputs are null or empty, so a call with just form fields or just
        // files is accepted.
        if ((null == formParam || formParam.isEmpty()) && (null == fileList || fileList.size() == 0)) {
            throw new HttpException("Form param and File list are empty");
        }

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        // Without FORM the builder would use its default multipart/mixed type, which servers do
        // not read as a form post.
        multipartBuilder.setType(MultipartBody.FORM);
        // 表单参数
        if (null != formParam && !formParam.isEmpty()) {
            for (Map.Entry<String, String> entry : formParam.entrySet()) {
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // 文件列表
        if (null != fileList && fileList.size() > 0) {
            // The key is checked only when there are files to send, so an empty key with an empty
            // list is fine.
            if (TextUtils.isEmpty(fileKey)) {
                throw new HttpException("File key is null");
            }

            for (File file : fileList) {
                // Null or missing files are skipped here rather than rejected. For a list [a.jpg,
                // missing.jpg] only a.jpg is added, and every part shares fileKey, so the server
                // sees repeated fields under one name.
                if (null != file && file.exists()) {
                    multipartBuilder.addFormDataPart(fileKey, file.getName(), RequestBody.create(MEDIA_TYPE_STREAM, file));
                }
            }
        }

        builder.post(multipartBuilder.build());

        return this;
    }

    /**
     * 构造通用表单和文件表单
     *
     * @param formParam 通用表单
     * @param fileList  文件列表(map文件key+对应的文件)
     * @return 当前对象本身
     */
    @SneakyThrows
    public PostMultipartBuilder body(Map<String, String> formParam, Map<String, File> fileList) {
        if ((null == formParam || formParam.isEmpty()) && (null == fileList || fileList.size() == 0)) {
            throw new HttpException("Form param and File list are empty");
        }

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        //设置类型
        multipartBuilder.setType(MultipartBody.FORM);
        // 表单参数
        if (null != formParam && !formParam.isEmpty()) {
            for (Map.Entry<String, String> entry : formParam.entrySet()) {
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // 文件列表
        if (null != fileList && fileList.size() > 0) {
            for (Map.Entry<String, File> entry : fileList.entrySet()) {
                // Unlike the list overload, a bad entry here throws and no POST body is set at
                // all.
                if (TextUtils.isEmpty(entry.getKey())) {
                    throw new HttpException("File key is empty");
                }

                if (null == entry.getValue() || !entry.getValue().exists()) {
                    throw new HttpException("File does not exist");
                }

                // The part's filename comes from File.getName(), so only the last path segment is
                // sent and the directory is dropped.
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue().getName(), RequestBody.create(MEDIA_TYPE_STREAM, entry.getValue()));
            }
        }

        builder.post(multipartBuilder.build());

        return this;
    }

    /**
     * 构造通用表单和文件表单
     *
     * @param formParam   通用表单
     * @param fileObjList 文件列表(混合类型)
     * @return 当前对象本身
     */
    @SneakyThrows
    public PostMultipartBuilder body(Map<String, String> formParam, List<FileObject> fileObjList) {
        if ((null == formParam || formParam.isEmpty()) && (null == fileObjList || fileObjList.size() == 0)) {
            throw new HttpException("Form param and File list are empty");
        }
        // okhttp3 的实体构建
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        // 表单参数
        if (null != formParam && !formParam.isEmpty()) {
            for (Map.Entry<String, String> entry : formParam.entrySet()) {
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // 文件列表
        if (null != fileObjList && fileObjList.size() > 0) {
            for (FileObject item : fileObjList) {
                // Each item is checked in list order, so the first bad item stops the build. Parts
                // added before it are then discarded.
                if (TextUtils.isEmpty(item.fileKey)) {
                    throw new HttpException("File key is empty");
                }

                if (null == item.file || !item.file.exists()) {
                    throw new HttpException("File does not exist");
                }

                // 未指定资源类型时使用默认的二进制流类型
                if (TextUtils.isEmpty(item.mediaType)) {
                    multipartBuilder.addFormDataPart(item.fileKey, item.file.getName(), RequestBody.create(MEDIA_TYPE_STREAM, item.file));
                } else {
                    // The given type string is passed to MediaType.parse as it stands, for example
                    // "image/jpeg".
                    multipartBuilder.addFormDataPart(item.fileKey, item.file.getName(), RequestBody.create(MediaType.parse(item.mediaType), item.file));
                }
            }
        }
        builder.post(multipartBuilder.build());
        return this;
    }

    /**
     * 构造文件混合类型对象
     */
    public static class FileObject {
        public String fileKey;//表单键值
        public String mediaType;//资源类型
        public File file;//文件

        /**
         * Fields are stored as given, with no checks. They are validated only when the item
         * reaches body.
         */
        public FileObject(String fileKey, String mediaType, File file) {
            this.fileKey = fileKey;
            this.mediaType = mediaType;
            this.file = file;
        }
    }
}
