package com.dalbero.app.util;

/**
 * Older name of UploadManager.
 */
public class FileUploader extends UploadManager {
}
