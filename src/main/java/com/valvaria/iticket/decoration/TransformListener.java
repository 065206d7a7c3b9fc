/*
 * Receives the touch state and then the matrix each time notifyChanged runs.
 */
package com.valvaria.iticket.decoration;

import android.graphics.Matrix;

interface TransformListener{
    void onMatrixChanged(Matrix t);
    void onTouchingChanged(Boolean touch);
}
