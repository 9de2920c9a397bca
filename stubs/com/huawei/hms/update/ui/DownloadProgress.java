// Stand-in for HMS' download progress dialog: records the progress it is shown.
package com.huawei.hms.update.ui;

public class DownloadProgress extends AbstractDialog {
    public int progress = -1;

    public void b(int progress) {
        this.progress = progress;
    }
}
