// Deferred albedo pass (blending is off): writes the tinted colour, drops transparent texels.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform vec4 tintColor;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    if (c.a < 0.5) {
        discard;
    }
    gl_FragColor = vec4(c.rgb * tintColor.rgb, 1.0);
}
