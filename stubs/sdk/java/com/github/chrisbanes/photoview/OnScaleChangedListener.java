// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, served only by JitPack, which this build cannot reach).
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
