package app.editor.layer;

import androidx.core.graphics.PathParser;

import com.alibaba.fastjson.JSONObject;

import graphics.path.SerializablePath;

/**
 * A brush path that keeps its moves and lines as SVG path data ("M x,y L x,y"), so a stroke can
 * write it under its name and read it back.
 */
public class PathRecorder extends SerializablePath {
    public String name;
    public final StringBuilder pathData = new StringBuilder();

    public PathRecorder(String name) {
        this.name = name;
    }

    @Override
    public void moveTo(float x, float y) {
        pathData.append('M').append(x).append(',').append(y).append(' ');
        super.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        pathData.append('L').append(x).append(',').append(y).append(' ');
        super.lineTo(x, y);
    }

    @Override
    public void reset() {
        pathData.setLength(0);
        super.reset();
    }

    /** Rebuilds the path from the data stored under this recorder's name. */
    public void readFrom(JSONObject json) {
        String data = json.getString(name);
        reset();
        if (data != null && !data.trim().isEmpty()) {
            pathData.append(data);
            set(PathParser.createPathFromPathData(data.trim()));
        }
    }
}
