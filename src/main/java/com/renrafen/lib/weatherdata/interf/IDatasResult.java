/*
 * List-valued counterpart of IDataResult, receiving the context, status code, result list and a
 * Bundle.
 */
package com.renrafen.lib.weatherdata.interf;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * Result of one SDK request that returns a list. code -1 means success.
 */
public interface IDatasResult<T> {
    void onResult(Context context, int code, List<T> data, Bundle request);
}
