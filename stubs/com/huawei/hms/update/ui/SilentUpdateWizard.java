// Stand-in for HMS' silent update wizard: e the package it updates, j the progress, b its dialog,
// d its request code, i its handler. It records what it is told.
package com.huawei.hms.update.ui;

import android.os.Handler;
import android.os.Looper;

public class SilentUpdateWizard {
    public String e;
    public int j;
    public AbstractDialog b;
    public int d;
    public final Handler i = new Handler(Looper.getMainLooper());
    public int timeoutMs;
    public Integer failedStatus;
    public Integer finishedCode;

    public SilentUpdateWizard(String packageName) {
        this.e = packageName;
    }

    /** Resets the timeout. */
    public void h(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /** Shows a dialog of the given class. */
    public void a(Class<? extends AbstractDialog> dialogClass) {
        try {
            b = dialogClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Finishes the wizard with a result code. */
    public void d(int resultCode, int requestCode) {
        this.finishedCode = resultCode;
    }

    /** Fails the wizard with a status. */
    public void i(int status) {
        this.failedStatus = status;
    }
}
