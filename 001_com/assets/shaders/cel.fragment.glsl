#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_texel;

float lum(vec2 uv) {
	return dot(texture2D(u_texture, uv).rgb, vec3(0.299, 0.587, 0.114));
}

// Colours are cut into 4 bands per channel; a strong brightness step becomes a black outline.
void main() {
	vec4 c = texture2D(u_texture, v_texCoords);
	vec3 banded = floor(c.rgb * 4.0 + 0.5) / 4.0;
	float gx = lum(v_texCoords + vec2(u_texel.x, 0.0)) - lum(v_texCoords - vec2(u_texel.x, 0.0));
	float gy = lum(v_texCoords + vec2(0.0, u_texel.y)) - lum(v_texCoords - vec2(0.0, u_texel.y));
	float edge = step(0.2, length(vec2(gx, gy)));
	gl_FragColor = vec4(banded * (1.0 - edge), c.a) * v_color;
}
