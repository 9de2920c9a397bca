// Stand-in for HMS' update dialog base.
package com.huawei.hms.update.ui;

public abstract class AbstractDialog {
}
