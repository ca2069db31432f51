/*
 * Serializable holder for one file attachment: its stored and original names, MIME type, size,
 * file type and uploader, with plain getters and setters. fromJson fills only the two name fields.
 * The other fields keep whatever a setter stored earlier, or their defaults: null, or 0 for the
 * size.
 */
package com.zalratra.imedicare.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Attachment implements Serializable {

    public String filename;
    public String originalFilename;
    public String mimeType;

    public int fileSize;
    public String fileType;
    public String uploadedBy;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    public void setUploadedBy(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getUploadedBy() {
        return uploadedBy;
    }

    /**
     * optString yields "" instead of null for a missing key, so both names are non-null strings
     * after this call.
     */
    public void fromJson(JSONObject data) {

        filename = data.optString("filename");
        originalFilename = data.optString("original_filename");
    }

    public String getFilename() {
        return filename;
    }
}
