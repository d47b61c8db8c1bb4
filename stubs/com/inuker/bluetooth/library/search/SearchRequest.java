package com.inuker.bluetooth.library.search;

/**
 * Stand-in for BluetoothKit's search request: how long one BLE scan lasts and how many times it runs.
 */
public class SearchRequest {
    private final int duration, times;

    private SearchRequest(int duration, int times) {
        this.duration = duration;
        this.times = times;
    }

    /** @return the whole search time in ms */
    public int getTotalDuration() {
        return duration * times;
    }

    public static class Builder {
        private int duration = 10000, times = 1;

        public Builder searchBluetoothLeDevice(int duration, int times) {
            this.duration = duration;
            this.times = times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration, times);
        }
    }
}
