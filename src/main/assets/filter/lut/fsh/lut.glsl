precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uInputTexture;
// 512x512: 8x8 tiles of 64x64, blue picks the tile, red and green the texel in it.
uniform sampler2D uLutTexture;
uniform float intensity;

void main() {
    vec4 color = texture2D(uInputTexture, vTextureCoord);
    float blue = color.b * 63.0;
    vec2 quad1;
    quad1.y = floor(floor(blue) / 8.0);
    quad1.x = floor(blue) - quad1.y * 8.0;
    vec2 quad2;
    quad2.y = floor(ceil(blue) / 8.0);
    quad2.x = ceil(blue) - quad2.y * 8.0;
    vec2 inTile = vec2(0.5 / 512.0) + ((0.125 - 1.0 / 512.0) * color.rg);
    vec4 lut1 = texture2D(uLutTexture, quad1 * 0.125 + inTile);
    vec4 lut2 = texture2D(uLutTexture, quad2 * 0.125 + inTile);
    vec4 mapped = mix(lut1, lut2, fract(blue));
    gl_FragColor = mix(color, vec4(mapped.rgb, color.a), intensity);
}
