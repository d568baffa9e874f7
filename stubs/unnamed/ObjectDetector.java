// Stands in for the Play services object detector: reports the person around the skin-coloured
// face of the stand-in camera's scene, as a Detection labelled "person" whose box is the face's
// grown by half its size.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

public class ObjectDetector extends FrameDetector {

    public static class Builder {

        public Builder(Context context) {
        }

        public ObjectDetector build() {
            return new ObjectDetector();
        }
    }

    @Override
    SparseArray<Detection> detect(Bitmap frame) {
        SparseArray<Detection> objects = new SparseArray<>();
        Rect face = findSkin(frame);
        if (face != null) {
            face.inset(-face.width() / 4, -face.height() / 4);
            objects.put(0, new Detection("person", face));
        }
        return objects;
    }
}
