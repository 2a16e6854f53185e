// Stand-in for the app's 3D skin renderer, which is not rebuilt here: it keeps the skin and its
// flags and clears each frame; the character only records whether it runs.
package com.pribenia.skins.horror.rndr;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SkinRenderer implements GLSurfaceView.Renderer {
    public final Model mCharacter = new Model();
    final Bitmap skin;
    final boolean slim;
    final boolean oldFormat;

    public SkinRenderer(Context context, Bitmap skin, boolean slim, boolean oldFormat) {
        this.skin = skin;
        this.slim = slim;
        this.oldFormat = oldFormat;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }

    public static class Model {
        boolean running;

        public void SetRunning(boolean running) {
            this.running = running;
        }
    }
}
