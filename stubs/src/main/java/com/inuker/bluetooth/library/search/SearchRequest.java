// Stand-in for BluetoothKit (com.inuker.bluetooth.library): how long and how often to scan.
package com.inuker.bluetooth.library.search;

public class SearchRequest {

    private final int mDuration;
    private final int mTimes;

    private SearchRequest(int duration, int times) {
        mDuration = duration;
        mTimes = times;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getTimes() {
        return mTimes;
    }

    public static class Builder {
        private int mDuration = 10000;
        private int mTimes = 1;

        /** 扫描 BLE 设备 duration 毫秒，共 times 次 */
        public Builder searchBluetoothLeDevice(int duration, int times) {
            // Here a call overwrites the stored scan; the library appends times scan tasks per
            // call.
            mDuration = duration;
            mTimes = Math.max(1, times);
            return this;
        }

        public Builder searchBluetoothLeDevice(int duration) {
            return searchBluetoothLeDevice(duration, 1);
        }

        public SearchRequest build() {
            return new SearchRequest(mDuration, mTimes);
        }
    }
}
