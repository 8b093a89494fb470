precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uInputTexture;
// Target size in pixels (width, height, 1).
uniform vec3 uResolution;

void main() {
    vec2 texel = 2.0 / uResolution.xy;
    vec4 sum = vec4(0.0);
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            sum += texture2D(uInputTexture, vTextureCoord + vec2(float(x), float(y)) * texel);
        }
    }
    gl_FragColor = sum / 25.0;
}
