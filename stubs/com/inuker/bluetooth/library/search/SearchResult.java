package com.inuker.bluetooth.library.search;

/**
 * Stand-in for BluetoothKit's search result: one device found by a scan, with its advertisement.
 */
public class SearchResult {
    private final String address, name;
    public final byte[] scanRecord;

    public SearchResult(String address, String name, byte[] scanRecord) {
        this.address = address;
        this.name = name;
        this.scanRecord = scanRecord;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchResult && ((SearchResult) o).address.equals(address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }
}
