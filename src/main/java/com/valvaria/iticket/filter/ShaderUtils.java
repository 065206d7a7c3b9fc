/*
 * Compiles GLSL shaders and links them into a GLES 2.0 program, returning a handle or 0 on
 * failure. linkProgram compiles the vertex source, then the fragment source, and builds a program
 * only when both compile. Compile and link failures log the GL info log under the tag ESShader,
 * and the shaders or program created so far are deleted. Both methods call GL, so they need a
 * current GL context on the calling thread.
 */
package com.valvaria.iticket.filter;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderUtils {

    /**
     * Returns 0 if glCreateShader fails or compilation fails. In the second case the shader is
     * deleted first, so the failed handle is not left behind.
     */
    public static int compileShader(int shaderType, String shaderCode) {
        int[] compileStatus = new int[1];
        int shaderIdHandle = GLES20.glCreateShader(shaderType);

        if (shaderIdHandle != 0) {
            GLES20.glShaderSource(shaderIdHandle, shaderCode);
            GLES20.glCompileShader(shaderIdHandle);
            GLES20.glGetShaderiv(shaderIdHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

            if (compileStatus[0] == 0) {
                Log.e("ESShader", GLES20.glGetShaderInfoLog(shaderIdHandle));
                GLES20.glDeleteShader(shaderIdHandle);
                shaderIdHandle = 0;
            }
        }
        return shaderIdHandle;
    }

    public static int linkProgram(String vertexShaderSrc, String fragmentShaderSrc) {
        int programId = 0;
        int[] linkStatus = new int[1];

        int vertexShaderIdHandle = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSrc);
        if (vertexShaderIdHandle != 0) {
            int fragmentShaderIdHandle = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSrc);

            if (fragmentShaderIdHandle != 0) {
                programId = GLES20.glCreateProgram();
                if (programId != 0) {
                    GLES20.glAttachShader(programId, vertexShaderIdHandle);
                    GLES20.glAttachShader(programId, fragmentShaderIdHandle);
                    GLES20.glLinkProgram(programId);
                    GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);

                    // A failed link deletes the program and returns 0; the two shaders are still
                    // deleted below.
                    if (linkStatus[0] == 0) {
                        Log.e("ESShader", "Error linking program:");
                        Log.e("ESShader", GLES20.glGetProgramInfoLog(programId));
                        GLES20.glDeleteProgram(programId);
                        programId = 0;
                    }
                }
                // For a linked program this only marks the shaders for deletion, since GL keeps
                // them while attached and frees them with the program; otherwise it frees them.
                GLES20.glDeleteShader(vertexShaderIdHandle);
                GLES20.glDeleteShader(fragmentShaderIdHandle);
            } else {
                // The fragment compile failed, so only the vertex shader exists to delete.
                GLES20.glDeleteShader(vertexShaderIdHandle);
            }
        }
        return programId;
    }
}
