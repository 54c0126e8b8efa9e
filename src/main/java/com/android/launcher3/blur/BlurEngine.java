/*
 * Package-private contract with three steps: prepare a bitmap and radius, blur input into output,
 * then release.
 */
package com.android.launcher3.blur;

import android.content.Context;
import android.graphics.Bitmap;

interface BlurEngine {

    boolean prepare(Context context, Bitmap bitmap, float radius);

    void blur(Bitmap input, Bitmap output);

    void release();
}
