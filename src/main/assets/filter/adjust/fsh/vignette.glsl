precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uInputTexture;
// Distance from the centre where the darkening starts; 0.5 leaves only the corners touched.
uniform float vignetteStart;

void main() {
    vec4 color = texture2D(uInputTexture, vTextureCoord);
    float d = distance(vTextureCoord, vec2(0.5));
    float shade = smoothstep(vignetteStart, 0.75, d);
    gl_FragColor = vec4(color.rgb * (1.0 - shade), color.a);
}
