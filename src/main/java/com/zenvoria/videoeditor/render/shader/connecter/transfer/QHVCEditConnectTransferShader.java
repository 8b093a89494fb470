/*
 * Common base for the transition shaders: it extends a two-texture blend filter, resolves the
 * progress and resolution uniforms once the program exists, and writes them before each two-input
 * draw using the value last given to setProgress.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

import android.opengl.GLES20;

import render.filter.TwoInputBlendFilter;

public class QHVCEditConnectTransferShader extends TwoInputBlendFilter{
    public int resolutionLocation;
    public int progressLocation;
    public float mProgress;
    public QHVCEditConnectTransferShader(String fragment) {
        super(fragment);
    }

    @Override
    public void createShader() {
        // Returning early stops repeated calls from rebuilding the program and re-reading the
        // locations.
        if(isCreated()){
            return;
        }
        super.createShader();
        progressLocation = shader.getUniformLocation("progress");
        resolutionLocation = shader.getUniformLocation("resolution",false);
    }

    @Override
    public void prepareShaderTwoInput(int colorTextureId,int colorTextureId1, int width, int height) {
        super.prepareShaderTwoInput(colorTextureId,colorTextureId1,width,height);
        // The check lets shaders without a resolution uniform skip that upload.
        if(resolutionLocation >= 0 ){
            GLES20.glUniform2f(resolutionLocation,width,height);
        }
        GLES20.glUniform1f(progressLocation,mProgress);
    }
    public void setProgress(float progress){
        mProgress = progress;
    }
}
