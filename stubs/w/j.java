// Stand-in for CameraX's camera characteristics: a(key) reads one.
package w;

import android.hardware.camera2.CameraCharacteristics;

public final class j {
    private final CameraCharacteristics characteristics;

    public j(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public <T> T a(CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }
}
