/*
 * Callback for one request's single-object result, delivered with the context, status code and a
 * Bundle.
 */
package com.renrafen.lib.weatherdata.interf;

import android.content.Context;
import android.os.Bundle;

/**
 * Result of one SDK request. code -1 means success with data; any other code is a failure.
 */
public interface IDataResult<T> {
    void onResult(Context context, int code, T data, Bundle bundle);
}
