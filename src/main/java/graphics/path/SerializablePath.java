/*
 * Lets an Android Path survive Java serialization by recording each moveTo and lineTo as an action
 * object. When the object is read back, the recorded list is replayed onto the path. Only these
 * two calls are recorded, so other path operations are not restored.
 */
package graphics.path;

import android.graphics.Path;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class SerializablePath extends Path implements Serializable {

    /**
     * An inner class, so each action also holds a reference to its enclosing path.
     */
    public class MoveToAction implements SerializablePath.PathAction, Serializable {
        private static final long serialVersionUID = -7198142191254133295L;
        private float x;
        private float y;

        public MoveToAction(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public PathAction.ActionType getType() {
            return PathAction.ActionType.MOVE_TO;
        }

        @Override
        public float getX() {
            return x;
        }

        @Override
        public float getY() {
            return y;
        }
    }

    public class LineToAction implements PathAction, Serializable {
        private static final long serialVersionUID = 8307137961494172589L;
        private float x;
        private float y;

        public LineToAction(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public PathAction.ActionType getType() {
            return PathAction.ActionType.LINE_TO;
        }

        @Override
        public float getX() {
            return x;
        }

        @Override
        public float getY() {
            return y;
        }
    }

    public interface PathAction {
        ActionType getType();

        float getX();

        float getY();

        enum ActionType {
            LINE_TO, MOVE_TO;
        }
    }

    /**
     * The unique ID of this class.
     */
    private static final long serialVersionUID = -5974912367682897467L;
    /**
     * Actions are kept in call order. Default serialization writes this list, and readObject
     * replays it in the same order.
     */
    private ArrayList<PathAction> actions = new ArrayList<PathAction>();

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Fields must be restored first so the action list exists before the replay.
        in.defaultReadObject();

        // Replay the recorded actions onto the restored path
        for (PathAction action : actions) {
            if (action.getType().equals(PathAction.ActionType.MOVE_TO)) {
                // Calls the superclass directly so replaying does not append the actions to the
                // list a second time.
                super.moveTo(action.getX(), action.getY());
            } else if (action.getType().equals(PathAction.ActionType.LINE_TO)) {
                super.lineTo(action.getX(), action.getY());
            }
        }
    }

    @Override
    public void lineTo(float x, float y) {
        // Every call both records the action and changes the path, recording first.
        actions.add(new LineToAction(x, y));
        super.lineTo(x, y);
    }

    @Override
    public void moveTo(float x, float y) {
        actions.add(new MoveToAction(x, y));
        super.moveTo(x, y);
    }
}
