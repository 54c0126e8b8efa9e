/*
 * A generic set-style contract for a collection of values that is initialized with a Context
 * before use.
 */
package com.garralia.core;

import android.content.Context;

public interface SetController<T> {

    void initialize(Context context);

    void add(T t);

    void remove(T t);

    boolean contains(T t);

    void clear();

}
