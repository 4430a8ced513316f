/*
 * Gives a sepia tone: the output red, green and blue are each a differently weighted sum of all
 * three inputs, with weights falling from red to blue; alpha is kept.
 */
package glutils;

public class SepiaEffect implements EffectInterface {

    @Override
    public String getShader() {
        return HEADER
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  gl_FragColor = vec4(dot(color.rgb, vec3(0.393, 0.769, 0.189)),\n"
                + "                      dot(color.rgb, vec3(0.349, 0.686, 0.168)),\n"
                + "                      dot(color.rgb, vec3(0.272, 0.534, 0.131)), color.a);\n"
                + "}\n";
    }
}
