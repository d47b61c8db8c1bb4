package com.inuker.bluetooth.library.connect.options;

/**
 * Stand-in for BluetoothKit's connect options: retries and timeouts of connecting (and of service
 * discovery, which the stand-in's devices answer at once).
 */
public class BleConnectOptions {
    private final int connectRetry, connectTimeout;

    private BleConnectOptions(Builder builder) {
        connectRetry = builder.connectRetry;
        connectTimeout = builder.connectTimeout;
    }

    public int getConnectRetry() {
        return connectRetry;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static class Builder {
        private int connectRetry, connectTimeout = 30000;

        public Builder setConnectRetry(int retry) {
            connectRetry = retry;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        /**
         * Ignores its argument, as does the timeout setter below, unlike BluetoothKit, which keeps
         * both for service discovery.
         */
        public Builder setServiceDiscoverRetry(int retry) {
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeout) {
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
