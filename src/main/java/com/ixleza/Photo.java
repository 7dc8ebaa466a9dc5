/*
 * Holds an image path with an optional label, a position index and a timestamp, and orders photos
 * by ascending timestamp. compareTo casts to Photo, so another type throws ClassCastException.
 */
package com.ixleza;

public class Photo implements Comparable {

    private String path;

    private String label;

    int index;

    private long timestamp;

    @Override
    public int compareTo(Object another) {
        return compareTimestamp((Photo) another);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Photo(String path, int index) {
        this.path = path;
        this.index = index;
    }

    /**
     * This constructor leaves index at 0 until setIndex or Project.reindexPhotos sets it.
     */
    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int compareTimestamp(Photo other) {

        return timestamp == other.timestamp ? 0: (timestamp > other.timestamp? 1: -1);
    }
}
