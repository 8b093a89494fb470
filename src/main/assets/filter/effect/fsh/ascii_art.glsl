precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uInputTexture;
// Target size in pixels (width, height, 1).
uniform vec3 uResolution;

const float cell = 8.0;

// A 5x5 glyph from brightness: blank, dot, dash, plus, cross, box, full.
float glyph(float level, vec2 p) {
    vec2 q = floor(p * 5.0);
    float center = step(abs(q.x - 2.0), 0.5) * step(abs(q.y - 2.0), 0.5);
    float row = step(abs(q.y - 2.0), 0.5);
    float column = step(abs(q.x - 2.0), 0.5);
    float diagonal = step(abs(q.x - q.y), 0.5) + step(abs(q.x + q.y - 4.0), 0.5);
    float border = 1.0 - step(0.5, q.x) * step(q.x, 3.5) * step(0.5, q.y) * step(q.y, 3.5);
    if (level < 1.0) return 0.0;
    if (level < 2.0) return center;
    if (level < 3.0) return row;
    if (level < 4.0) return min(row + column, 1.0);
    if (level < 5.0) return min(diagonal, 1.0);
    if (level < 6.0) return min(border + center, 1.0);
    return 1.0;
}

void main() {
    vec2 pixel = vTextureCoord * uResolution.xy;
    vec2 cellOrigin = floor(pixel / cell) * cell;
    vec4 color = texture2D(uInputTexture, (cellOrigin + cell * 0.5) / uResolution.xy);
    float luminance = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    float ink = glyph(floor(luminance * 7.0), (pixel - cellOrigin) / cell);
    gl_FragColor = vec4(color.rgb * ink, color.a);
}
