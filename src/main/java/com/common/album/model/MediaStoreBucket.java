/*
 * Holds an album's id and label plus a photo count that starts at zero.
 */
package com.common.album.model;

/**
 * One album of the device's images: a media-store bucket, or the bucket of all images.
 */
public class MediaStoreBucket {

    private final String id;
    private final String name;
    private int count;

    public MediaStoreBucket(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    /**
     * Package-private, so only code in this package, such as the cursor helper, raises the count,
     * one call per image row.
     */
    void addPhoto() {
        count++;
    }
}
