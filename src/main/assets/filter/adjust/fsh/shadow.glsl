precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uInputTexture;
uniform float shadows;

const vec3 luminanceWeight = vec3(0.3, 0.3, 0.3);

void main() {
    vec4 color = texture2D(uInputTexture, vTextureCoord);
    float luminance = dot(color.rgb, luminanceWeight);
    // Only the dark part (luminance below 0.5) is lifted, the darker the more.
    float amount = (1.0 - smoothstep(0.0, 0.5, luminance)) * shadows * 0.5;
    gl_FragColor = vec4(clamp(color.rgb + vec3(amount), 0.0, 1.0), color.a);
}
