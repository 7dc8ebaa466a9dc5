/*
 * Besides plain accessors, a few methods carry logic. setClips ignores null, copyFrom takes the
 * identity fields from another project, and reindexPhotos renumbers photos by list position. The
 * media lists are stored and returned by reference, so a caller that changes a returned list
 * changes the project.
 */
package com.ixleza;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds a project's settings, media lists and state flags. Equality and hashing use only ageAppended,
 * dateAppended, name and repeat. Two projects with different fonts, timestamps or media can therefore
 * be equal.
 */
public class Project {

    private String font;

    private String name;

    /**
     * A String, not a boolean. It has a setter only, so nothing here reads it back.
     */
    private String hasVideo;

    /**
     * Copied by copyFrom but left out of equals and hashCode.
     */
    private Date createdDate;

    /**
     * Compared by reference in equals, which is exact for enum constants. It may be null.
     */
    private Frequency repeat;

    private String musicPath;
    /**
     * Begins the text returned by getFileNamePrefix. If it is null, the prefix starts with the
     * text null.
     */
    private String sourcePath;

    private String folder;

    private boolean slideshow;

    private boolean archived;

    private boolean ageAppended;

    int touchStartX;

    private boolean dateAppended;

    /**
     * Separate from selectedDelay and slideDelay. slideDelay has a setter but no getter here.
     */
    private int delay;

    private int dragSourceId;

    private int selectedDelay;

    private int systemVolume = 0;

    /**
     * Starts empty and cannot become null through setClips, which skips null. getClips returns
     * this same list.
     */
    private ArrayList<Clip> clips = new ArrayList<>();

    private ArrayList<Photo> photos = new ArrayList<>();

    private long timestamp;

    /**
     * selected and starred are public, and the following three flags are package-visible, so code
     * can set them without the setters. locked has no accessor at all.
     */
    public boolean selected = false;
    public boolean starred = false;
    boolean newSlideshow = false;
    boolean locked = false;
    boolean dragging = false;

    private boolean open = false;

    private boolean dragRight = false;

    private int transition = 7;

    private int songDuration = 0;

    private int removePhotoCount = 0;

    /**
     * Starts as an empty string rather than null and has a setter only.
     */
    private String errorText = "";

    private int slideDelay = 0;

    /**
     * This is a boxed Boolean, so setSameTextForAll accepts null and getSameTextForAll can then
     * return null.
     */
    private Boolean sameTextForAll = false;

    /**
     * Only the timestamp is set. Name and repeat start null, both lists start empty, and every
     * other field keeps its declared default.
     */
    public Project(long timestamp) {
        this.timestamp = timestamp;
    }

    public Boolean getSameTextForAll() {
        return sameTextForAll;
    }

    public void setSameTextForAll(Boolean sameTextForAll) {
        this.sameTextForAll = sameTextForAll;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setSlideDelay(int slideDelay) {
        this.slideDelay = slideDelay;
    }

    public void setHasVideo(String hasVideo) {
        this.hasVideo = hasVideo;
    }

    public int getTouchStartX() {
        return touchStartX;
    }

    public void setTouchStartX(int touchStartX) {
        this.touchStartX = touchStartX;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }


    public boolean isDragRight() {
        return dragRight;
    }

    public void setDragRight(boolean dragRight) {
        this.dragRight = dragRight;
    }

    public void setRemovePhotoCount(int removePhotoCount) {
        this.removePhotoCount = removePhotoCount;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public int getSongDuration() {
        return songDuration;
    }

    public void setSongDuration(int songDuration) {
        this.songDuration = songDuration;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getTransition() {
        return transition;
    }

    public void setTransition(int transition) {
        this.transition = transition;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
        // Every change is logged at debug level under the tag reminder.
        Log.d("reminder", "in setOpen, isOpen=" + open);
    }



    public void setNewSlideshow(boolean newSlideshow) {
        this.newSlideshow = newSlideshow;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        Log.d("msg", "in setMusic file path, path=" + musicPath);
        this.musicPath = musicPath;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    /**
     * Logs the new list's size before storing it, so a null list throws NullPointerException and
     * leaves photos unchanged.
     */
    public void setPhotos(ArrayList<Photo> photos) { Log.d("msg1", "total photo" + photos.size());
        this.photos = photos;
    }

    public ArrayList<Clip> getClips() {
        return clips;
    }

    public void setClips(ArrayList<Clip> clips) {

        // Clip defines no toString, so each logged line shows Object's default class-and-hash
        // text.
        if (clips != null) {
            for (int i = 0; i < clips.size();i++) {
                Log.i("Project", "" + String.valueOf(clips.get(i)));
            }
        }

        // A null argument keeps the current list instead of clearing it.
        if (clips != null)
            this.clips = clips;
    }



    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Frequency getRepeat() {
        return repeat;
    }

    public void setRepeat(Frequency repeat) {
        this.repeat = repeat;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /** The video's file name, as CreateVideo names it: sld_<id>/ss365_<name>. */
    public String getFileNamePrefix() {
        // A slash is always added, so a sourcePath that already ends in one yields a doubled
        // slash.
        return sourcePath + "/ss365_";
    }

    public String getFileNameSuffix() {
        // The suffix is the project name as is, with no extension added here.
        return name;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public boolean isAgeAppended() {
        return ageAppended;
    }

    public void setAgeAppended(boolean ageAppended) {
        this.ageAppended = ageAppended;
    }

    public boolean isDateAppended() {
        return dateAppended;
    }

    public void setDateAppended(boolean dateAppended) {
        this.dateAppended = dateAppended;
    }

    /**
     * Copies only name, repeat, ageAppended, dateAppended and createdDate. Font, paths, media lists and the
     * other flags keep their own values. The first four are exactly the equality fields, so
     * afterwards this project equals p.
     */
    public void copyFrom(Project p) {
        this.name = p.name;
        this.repeat = p.repeat;
        this.ageAppended = p.ageAppended;
        this.dateAppended = p.dateAppended;
        // createdDate is copied by reference, so both projects share one mutable Date and a change
        // through either is seen by both.
        this.createdDate = p.createdDate;

    }

    public boolean isSlideshow() {
        return slideshow;
    }

    public void setSlideshow(boolean slideshow) {
        this.slideshow = slideshow;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public int getSelectedDelay() {
        return selectedDelay;
    }

    public void setSelectedDelay(int selectedDelay) {
        this.selectedDelay = selectedDelay;
    }

    public void reindexPhotos() {
        // Sets each photo's index to its list position, overwriting indexes set elsewhere. For
        // example, after the second of three photos is removed, the remaining two become 0 and 1.
        for (int i = 0; i < photos.size(); i++)
            photos.get(i).setIndex(i);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so each flag
        // hashes as its boxed form would.
        result = prime * result + (ageAppended ? 1231 : 1237);
        result = prime * result + (dateAppended ? 1231 : 1237);
        // A null name or repeat hashes as 0, which fits equals treating two nulls as equal.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((repeat == null) ? 0 : repeat.hashCode());
        // For example, with both flags false and name and repeat null: 31*1+1237 = 1268,
        // 31*1268+1237 = 40545, then two rounds adding 0 give 38963745.
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // Project and symmetry holds.
        if (getClass() != obj.getClass())
            return false;
        Project other = (Project) obj;
        if (ageAppended != other.ageAppended)
            return false;
        if (dateAppended != other.dateAppended)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        // Reference comparison is enough because repeat is an enum, and two nulls count as equal.
        if (repeat != other.repeat)
            return false;
        return true;
    }

    public int getSystemVolume() {
        return systemVolume;
    }

    public void setSystemVolume(int systemVolume) {
        this.systemVolume = systemVolume;
    }

    public int getDragSourceId() {
        return dragSourceId;
    }

    public void setDragSourceId(int dragSourceId) {
        this.dragSourceId = dragSourceId;
    }
}
