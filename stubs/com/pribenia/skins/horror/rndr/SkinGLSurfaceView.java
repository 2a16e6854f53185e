// Stand-in for the app's 3D skin renderer view, which is not rebuilt here: a GLSurfaceView that
// hands the renderer on to its GL thread.
package com.pribenia.skins.horror.rndr;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class SkinGLSurfaceView extends GLSurfaceView {
    public SkinGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(SkinRenderer renderer, float density) {
        setRenderer(renderer);
    }
}
