/*
 * Adds nothing: its constructor implicitly runs the image shader's, so it draws images
 * identically.
 */
package com.zenvoria.videoeditor.render.shader.motion.transfer;

import com.zenvoria.videoeditor.render.shader.paster.image.QHVCEditImageShader;

public class QHVCEditTransferShader extends QHVCEditImageShader {
    public QHVCEditTransferShader() {

    }
}
