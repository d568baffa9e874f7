// Stands in for the Play services face detector: reports the skin-coloured face of the stand-in
// camera's scene as a Detection labelled "face". The classification, landmark and mode settings
// are accepted and have no effect here.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

public class FaceDetector extends FrameDetector {

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setClassificationType(int type) {
            return this;
        }

        public Builder setLandmarkType(int type) {
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }

    @Override
    SparseArray<Detection> detect(Bitmap frame) {
        SparseArray<Detection> faces = new SparseArray<>();
        Rect face = findSkin(frame);
        if (face != null) {
            faces.put(0, new Detection("face", face));
        }
        return faces;
    }
}
