// Stand-in for the Hyphenate IM SDK's EMImageMessageBody: an image file. The relay carries the
// file's bytes; the receiving client writes them to its cache folder.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private String localUrl;
    private String fileName;

    public EMImageMessageBody(File imageFile) {
        this.localUrl = imageFile.getAbsolutePath();
        this.fileName = imageFile.getName();
    }

    EMImageMessageBody(String fileName, String localUrl) {
        this.fileName = fileName;
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "image:" + fileName;
    }
}
