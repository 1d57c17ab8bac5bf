#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_threshold;

void main() {
	vec4 c = texture2D(u_texture, v_texCoords);
	gl_FragColor = vec4(max(c.rgb - u_threshold, 0.0) / (1.0 - u_threshold), 1.0);
}
