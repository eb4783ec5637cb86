/*
 * Deletes, via GLES20, the first texture id in the array and logs it. The task must run on a
 * thread whose GL context owns that texture.
 */
package camera.tasks;

import android.opengl.GLES20;

import com.fenvaro.tucamera.CameraActivity;

import logging.ErrorLogger;

public class DeleteTexturesTask implements Runnable{
    public final int[] textureIds;

    public DeleteTexturesTask(CameraActivity activity, int[] textureIds) {
        this.textureIds = textureIds;
    }

    @Override
    public void run() {
        // A count of 1 means only index 0 is deleted.
        GLES20.glDeleteTextures(1, textureIds,0);
        ErrorLogger.log("CameraActivity","deleteTextures "+textureIds[0]);
    }
}
