/*
 * Callback that receives a raw list of data, or an integer error code.
 */
package com.lanlatro.easycharge.global.base;

import java.util.List;

public interface DataCallback  {
    void onData(List data);

    void onError(int code);
}
