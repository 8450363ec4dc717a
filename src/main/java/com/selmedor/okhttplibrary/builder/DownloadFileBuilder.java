package com.selmedor.okhttplibrary.builder;

/**
 * Builds the GET request of a file download.
 */
public class DownloadFileBuilder extends BaseBuilder<DownloadFileBuilder> {
}
