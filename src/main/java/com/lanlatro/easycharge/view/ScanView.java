/*
 * Data callbacks plus a name-saving request and a change-failed notice.
 */
package com.lanlatro.easycharge.view;

import com.lanlatro.easycharge.global.base.DataCallback;

public interface ScanView extends DataCallback {
    void saveName();
    void onChangeFailed();
}
