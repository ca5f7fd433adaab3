// Textured sprite scaled by tintColor (1 = unchanged, 2 = twice as bright) plus a flat
// additive brightening.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform vec4 tintColor;
uniform float additive;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(c.rgb * tintColor.rgb + vec3(additive) * c.a, c.a);
}
