package glutils;

/**
 * A camera preview effect: the fragment shader CameraGLView draws the camera image with. The
 * shader reads the image as sTexture at vTextureCoord.
 */
public interface EffectInterface {

    String HEADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n";

    String getShader();
}
