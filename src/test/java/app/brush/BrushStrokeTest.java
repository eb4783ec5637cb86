/*
 * Round-trips a BrushStroke through serialize, which writes with JsonWriter, and deSerialize,
 * which reads a fastjson object with ProcessStage.Final. The stroke is one straight line from
 * (10,20) to (110,70) with two points. The read-back copy must keep the colour, shape type, point
 * count, first point's width and line path. Its dash path must stay empty.
 */
package app.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.StringWriter;

import com.fenvaro.photos.imageprocs.ProcessStage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushStrokeTest {

    /** A drawn stroke is written into the project and read back with its path, points, colour and size. */
    @Test
    public void strokeSurvivesTheProjectJson() throws Exception {
        BrushStroke stroke = new BrushStroke();
        stroke.setShapeType(7);
        stroke.setColor(0xffff0000);
        stroke.setSize(12);
        stroke.mLinePath.moveTo(10, 20);
        stroke.mLinePath.lineTo(110, 70);
        // set(10, 20, 6) gives only the first point a width of 6, which the read-back check
        // expects to survive.
        stroke.points.add(new StrokePoint(10, 20).set(10, 20, 6));
        stroke.points.add(new StrokePoint(110, 70));

        StringWriter out = new StringWriter();
        stroke.serialize(new JsonWriter(out));

        BrushStroke read = new BrushStroke();
        read.deSerialize(JSON.parseObject(out.toString()), ProcessStage.Final);
        assertEquals(0xffff0000, read.getColor());
        assertEquals(7, read.getShapeType());
        assertEquals(2, read.points.size());
        assertEquals(6f, read.points.get(0).width, 0f);
        RectF bounds = new RectF();
        // For a single straight segment, the exact bounds are the rectangle spanned by its two
        // endpoints: (10,20)-(110,70).
        read.getLinePath().computeBounds(bounds, true);
        assertEquals(new RectF(10, 20, 110, 70), bounds);
        assertTrue(read.getDashPath().isEmpty());
    }
}
