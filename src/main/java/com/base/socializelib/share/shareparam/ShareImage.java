/*
 * An image to share, kept as a local file.
 */
package com.base.socializelib.share.shareparam;

import java.io.File;

public class ShareImage {

    private final File file;

    public ShareImage(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
