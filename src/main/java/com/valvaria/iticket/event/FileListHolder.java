/*
 * Wraps a File array, stored by reference, in a public field.
 */
package com.valvaria.iticket.event;

import java.io.File;

public class FileListHolder {
    public File[] files;
    public FileListHolder(File[] files) {
        this.files = files;
    }
}
