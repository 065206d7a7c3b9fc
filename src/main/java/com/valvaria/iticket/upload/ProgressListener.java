/*
 * Receives upload progress from FileRequestBody as a whole percentage.
 */
package com.valvaria.iticket.upload;

public interface ProgressListener {
    void onProgress(int percent);
}
