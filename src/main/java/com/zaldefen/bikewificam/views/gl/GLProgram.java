package com.zaldefen.bikewificam.views.gl;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * OpenGL ES 2 program that draws one YUV 4:2:0 planar frame: the Y, U and V planes go into three
 * luminance textures and the fragment shader turns them into RGB (BT.601, full range). Every call
 * must run on the GL thread with a current context.
 */
public class GLProgram {
    private static final String TAG = "GLProgram";

    /**
     * The full-view quad as a triangle strip: bottom left, bottom right, top left, top right.
     */
    public static float[] squareVertices = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f,};
    // Texture rows run top down, so the quad's top gets t = 0.
    private static final float[] coordVertices = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f,};

    /**
     * uMatrix lets drawFrame zoom and pan the quad without rewriting the vertex buffer.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMatrix * aPosition;\n"
            + "    vTexCoord = aTexCoord;\n"
            + "}\n";

    /**
     * Chroma bytes hold zero at the middle of their range, so 0.5 is taken off after sampling. The
     * factors are BT.601 full-range YUV to RGB; y = 0.5 with u = v = 0 gives grey (0.5, 0.5, 0.5).
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D tex_y;\n"
            + "uniform sampler2D tex_u;\n"
            + "uniform sampler2D tex_v;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    float y = texture2D(tex_y, vTexCoord).r;\n"
            + "    float u = texture2D(tex_u, vTexCoord).r - 0.5;\n"
            + "    float v = texture2D(tex_v, vTexCoord).r - 0.5;\n"
            + "    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
            + "}\n";

    /**
     * The first of the three texture units the planes use.
     */
    private int textureUnit;
    private int program;
    /**
     * Locations stay -1 until buildProgram looks them up.
     */
    private int positionHandle = -1, coordHandle = -1, matrixHandle = -1;
    private int yHandle = -1, uHandle = -1, vHandle = -1;
    /**
     * -1 means no textures yet; buildTextures tests yTexture alone, as all three are made and
     * deleted together.
     */
    private int yTexture = -1, uTexture = -1, vTexture = -1;
    /**
     * -1 never equals a real size, so the first frame counts as a size change and allocates the
     * textures.
     */
    private int videoWidth = -1, videoHeight = -1;
    private boolean isProgBuilt = false;
    private FloatBuffer vertexBuffer;
    private FloatBuffer coordBuffer;

    public GLProgram(int textureUnit) {
        this.textureUnit = textureUnit;
    }

    public boolean isProgramBuilt() {
        return isProgBuilt;
    }

    public void buildProgram() {
        // Corners set by an earlier createBuffers are kept; the full-view quad is only the
        // default.
        if (vertexBuffer == null) {
            createBuffers(squareVertices);
        }
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        coordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        matrixHandle = GLES20.glGetUniformLocation(program, "uMatrix");
        yHandle = GLES20.glGetUniformLocation(program, "tex_y");
        uHandle = GLES20.glGetUniformLocation(program, "tex_u");
        vHandle = GLES20.glGetUniformLocation(program, "tex_v");
        isProgBuilt = true;
    }

    /**
     * Uploads the three planes; the textures are made on first use and sized again when the
     * frame size changes. The chroma planes are half the width and height of the luma plane.
     */
    public void buildTextures(Buffer y, Buffer u, Buffer v, int width, int height) {
        boolean sizeChanged = width != videoWidth || height != videoHeight;
        if (sizeChanged) {
            videoWidth = width;
            videoHeight = height;
        }
        // New sizes need new storage, so the old three textures go and three fresh ones are made.
        if (yTexture < 0 || sizeChanged) {
            int[] textures = new int[3];
            // Only delete once there is something to delete; -1 is not a texture name.
            if (yTexture >= 0) {
                GLES20.glDeleteTextures(3, new int[]{yTexture, uTexture, vTexture}, 0);
            }
            GLES20.glGenTextures(3, textures, 0);
            yTexture = textures[0];
            uTexture = textures[1];
            vTexture = textures[2];
        }
        // Rows of odd-width planes are not 4-byte aligned.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // sizeChanged picks glTexImage2D, which sizes the storage; glTexSubImage2D only writes
        // into storage of the same size. A 1280x720 frame gives 640x360 U and V planes; integer
        // division turns an odd 641 into 320.
        loadPlane(yTexture, y, width, height, sizeChanged);
        loadPlane(uTexture, u, width / 2, height / 2, sizeChanged);
        loadPlane(vTexture, v, width / 2, height / 2, sizeChanged);
    }

    /**
     * The filter and wrap settings live in the texture object, so they are set once, when it is
     * allocated.
     */
    private void loadPlane(int texture, Buffer plane, int width, int height, boolean allocate) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        if (allocate) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // GLES 2 samples non-power-of-two textures only with CLAMP_TO_EDGE and no mipmaps,
            // which LINEAR filtering avoids.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        } else {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        }
    }

    /**
     * Draws the quad with the textures of the last buildTextures, moved by the 4x4 matrix.
     */
    public void drawFrame(float[] matrix) {
        GLES20.glUseProgram(program);
        // GLES 2 requires transpose to be false; the matrix is read column-major.
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        // Stride 8 is two 4-byte floats per vertex.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, 8, coordBuffer);
        GLES20.glEnableVertexAttribArray(coordHandle);

        // Y, U and V take units textureUnit, +1 and +2; other GL users on the context must leave
        // those three free.
        bindPlane(0, yTexture, yHandle);
        bindPlane(1, uTexture, uHandle);
        bindPlane(2, vTexture, vHandle);

        // Four strip vertices make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The arrays are disabled again so later draws on the context don't read these client
        // buffers.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(coordHandle);
    }

    private void bindPlane(int index, int texture, int handle) {
        // glUseProgram in drawFrame must come first, as glUniform1i sets the program in use.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit + index);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Samplers take the unit number, not the GL_TEXTURE0-based constant.
        GLES20.glUniform1i(handle, textureUnit + index);
    }

    /**
     * Sets the quad's corners (x, y pairs in the order of squareVertices).
     */
    public void createBuffers(float[] vert) {
        // vert needs eight floats, four x, y pairs, for the four-vertex draw. coordBuffer is made
        // once, as texture coordinates never change.
        vertexBuffer = toFloatBuffer(vert);
        if (coordBuffer == null) {
            coordBuffer = toFloatBuffer(coordVertices);
        }
    }

    private static FloatBuffer toFloatBuffer(float[] values) {
        // GL reads these outside the Java heap, so the buffer is direct and in native byte order;
        // 4 bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        // GL reads from the current position, so it goes back to the first float.
        buffer.position(0);
        return buffer;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, pixelShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == GLES20.GL_FALSE) {
            Log.e(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
