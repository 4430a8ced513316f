/*
 * Draws the camera image unchanged: each pixel is the sampled texture colour.
 */
package glutils;

public class NoEffect implements EffectInterface {

    @Override
    public String getShader() {
        return HEADER
                + "void main() {\n"
                + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                + "}\n";
    }
}
