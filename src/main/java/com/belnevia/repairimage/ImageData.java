package com.belnevia.repairimage;

import java.io.File;

/**
 * One image found by the scan. Type 1 holds the bytes carved from a cache file; type 2 is a file,
 * whose bytes are read from its path when asked for.
 */
public class ImageData {

    private int type;

    private long size;

    private Object data;

    private String path;

    private boolean check = false;

    public ImageData(int type, long size, Object data, String path) {
        this.type = type;
        this.size = size;
        this.data = data;
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    /**
     * The image's bytes, as a byte[] for both types.
     */
    public Object getData() {
        if (type == 2) {
            return Main3Activity.readFile(new File(path));
        }
        return data;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
