precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uInputTexture;
// Target size in pixels (width, height, 1).
uniform vec3 uResolution;

// Banknote engraving: dark areas get thick line hatching, in a green ink on paper.
void main() {
    vec2 pixel = vTextureCoord * uResolution.xy;
    vec4 color = texture2D(uInputTexture, vTextureCoord);
    float luminance = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    float wave = 0.5 + 0.5 * sin((pixel.x + pixel.y * 0.5) * 0.8 + sin(pixel.y * 0.05) * 4.0);
    float ink = step(luminance, wave * 0.9 + 0.05);
    vec3 paper = vec3(0.86, 0.9, 0.8);
    vec3 inkColor = vec3(0.12, 0.3, 0.18);
    gl_FragColor = vec4(mix(paper, inkColor, ink), color.a);
}
