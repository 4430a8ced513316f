/*
 * Turns the camera image grey: each pixel becomes the 0.299/0.587/0.114 weighted sum of its red,
 * green and blue, with alpha kept.
 */
package glutils;

public class GreyScaleEffect implements EffectInterface {

    @Override
    public String getShader() {
        return HEADER
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float y = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "  gl_FragColor = vec4(y, y, y, color.a);\n"
                + "}\n";
    }
}
