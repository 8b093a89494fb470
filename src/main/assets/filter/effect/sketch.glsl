precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uInputTexture;
// One texel in texture coordinates.
uniform vec2 singleStepOffset;
// Target size in pixels (width, height, 1): lines widen on large pictures.
uniform vec3 uResolution;
// 0 keeps the picture, 1 is a pure pencil sketch.
uniform float strength;

const vec3 luminanceWeight = vec3(0.299, 0.587, 0.114);

float grey(vec2 coord) {
    return dot(texture2D(uInputTexture, coord).rgb, luminanceWeight);
}

void main() {
    vec4 color = texture2D(uInputTexture, vTextureCoord);
    float center = grey(vTextureCoord);
    // The darkest neighbour marks edges; dividing lightens flat areas to white.
    float darkest = center;
    vec2 offset = singleStepOffset * clamp(uResolution.x / 720.0, 1.0, 3.0);
    for (int x = -1; x <= 1; x++) {
        for (int y = -1; y <= 1; y++) {
            darkest = min(darkest, grey(vTextureCoord + vec2(float(x), float(y)) * offset));
        }
    }
    float sketch = clamp(darkest / max(center, 0.01), 0.0, 1.0);
    sketch = mix(1.0, sketch, 1.0 - step(0.98, sketch));
    gl_FragColor = vec4(mix(color.rgb, vec3(sketch), strength), color.a);
}
