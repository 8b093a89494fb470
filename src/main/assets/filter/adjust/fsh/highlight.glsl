precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uInputTexture;
uniform float highlights;

const vec3 luminanceWeight = vec3(0.3, 0.3, 0.3);

void main() {
    vec4 color = texture2D(uInputTexture, vTextureCoord);
    float luminance = dot(color.rgb, luminanceWeight);
    // Only the bright part (luminance above 0.5) is pulled down, the brighter the more.
    float amount = smoothstep(0.5, 1.0, luminance) * highlights * 0.5;
    gl_FragColor = vec4(clamp(color.rgb - vec3(amount), 0.0, 1.0), color.a);
}
