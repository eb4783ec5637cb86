/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils.hardware;

/** GPU class of the device. Without a GPU here it reports the lowest class. */
public class TuSdkGPU {
    public static class GpuType {
        private final int performance;

        GpuType(int performance) {
            this.performance = performance;
        }

        public int getPerformance() {
            return performance;
        }
    }

    public static GpuType getGpuType() {
        return new GpuType(0);
    }
}
