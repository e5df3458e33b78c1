/*
 * Source that supplies a Bitmap icon and can refresh or clear it.
 */
package com.briravio.loader;

import android.graphics.Bitmap;

public interface IconSource extends Source {

    Bitmap getIcon();

    void refresh();

    void clear();
}
