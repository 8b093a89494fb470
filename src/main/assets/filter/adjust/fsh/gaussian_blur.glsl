precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uInputTexture;
// Distance between two samples, in texture coordinates.
uniform vec2 uTexelStep;

void main() {
    vec4 sum = vec4(0.0);
    float total = 0.0;
    for (int x = -4; x <= 4; x++) {
        for (int y = -4; y <= 4; y++) {
            vec2 offset = vec2(float(x), float(y));
            float weight = exp(-dot(offset, offset) / 8.0);
            sum += texture2D(uInputTexture, vTextureCoord + offset * uTexelStep) * weight;
            total += weight;
        }
    }
    gl_FragColor = sum / total;
}
