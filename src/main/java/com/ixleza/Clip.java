/*
 * Holds a media clip's name, path, size and timestamp, and orders clips by ascending timestamp.
 * compareTo casts its argument to Clip, so comparing with another type throws ClassCastException.
 */
package com.ixleza;

public class Clip implements Comparable {

    private String name;

    private String path;

    private long size;

    private long timestamp;

    @Override
    public int compareTo(Object o) {
        return compareTimestamp((Clip) o);
    }

    public Clip(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int compareTimestamp(Clip other) {
        // Compares explicitly instead of subtracting, so large long values cannot overflow the int
        // result. For example, 5 against 9 gives -1 and equal timestamps give 0.
        return timestamp == other.timestamp ? 0: (timestamp > other.timestamp? 1: -1);
    }

}
