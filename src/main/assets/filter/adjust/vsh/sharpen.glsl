attribute vec4 aPosition;
attribute vec2 aTextureCoord;

uniform float imageWidthFactor;
uniform float imageHeightFactor;
uniform float sharpness;

varying vec2 vTextureCoord;
varying vec2 leftCoord;
varying vec2 rightCoord;
varying vec2 topCoord;
varying vec2 bottomCoord;
varying float centerMultiplier;
varying float edgeMultiplier;

void main() {
    gl_Position = aPosition;
    vec2 widthStep = vec2(imageWidthFactor, 0.0);
    vec2 heightStep = vec2(0.0, imageHeightFactor);
    vTextureCoord = aTextureCoord;
    leftCoord = aTextureCoord - widthStep;
    rightCoord = aTextureCoord + widthStep;
    topCoord = aTextureCoord + heightStep;
    bottomCoord = aTextureCoord - heightStep;
    centerMultiplier = 1.0 + 4.0 * sharpness;
    edgeMultiplier = sharpness;
}
