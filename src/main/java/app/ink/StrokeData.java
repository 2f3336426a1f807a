/*
 * Serializable stroke record holding width, height, float values and label, with defaultSize
 * starting at 800 by 1280.
 */
package app.ink;

import java.io.Serializable;

public class StrokeData implements Serializable{
    private static final long serialVersionUID = -6313387867776278248L;
    public int width;
    public int height;
    public float[] values;
    public String label;
    public float[] defaultSize = new float[]{800f, 1280f};
}
