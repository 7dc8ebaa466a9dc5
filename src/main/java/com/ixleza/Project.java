package com.ixleza;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds a project's settings, media lists and state flags. Equality and hashing use only done,
 * pinned, notes and repeat. Two projects with different titles, timestamps or media can therefore
 * be equal.
 */
public class Project {

    private String title;

    private String notes;

    private String memo;

    private Date createdDate;

    private Frequency repeat;

    private String musicPath;
    private String sourcePath;

    private String folder;

    private boolean synced;

    private boolean archived;

    private boolean done;

    int position;

    private boolean pinned;

    private int sortOrder;

    private int groupIndex;

    private int level;

    private int counter = 0;

    private ArrayList<Clip> clips = new ArrayList<>();

    private ArrayList<Photo> photos = new ArrayList<>();

    private long timestamp;

    public boolean selected = false;
    public boolean starred = false;
    boolean hidden = false;
    boolean locked = false;
    boolean active = true;

    private boolean open = false;

    private boolean visible = true;

    /**
     * Defaults to 7 until a setter changes it.
     */
    private int reminderDays = 7;

    private int snoozeCount = 0;

    private int repeatInterval = 0;

    private String tag = "";

    private int colorIndex = 0;

    /**
     * This is a boxed Boolean, so setFlagged accepts null and getFlagged can then return null.
     */
    private Boolean flagged = false;

    public Project(long timestamp) {
        this.timestamp = timestamp;
    }

    public Boolean getFlagged() {
        return flagged;
    }

    public void setFlagged(Boolean flagged) {
        this.flagged = flagged;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setRepeatInterval(int repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getSnoozeCount() {
        return snoozeCount;
    }

    public void setSnoozeCount(int snoozeCount) {
        this.snoozeCount = snoozeCount;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getReminderDays() {
        return reminderDays;
    }

    public void setReminderDays(int reminderDays) {
        this.reminderDays = reminderDays;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
        Log.d("reminder", "in setOpen, isOpen=" + open);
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
     * photos must be non-null, because its size is read for logging before it is stored.
     */
    public void setPhotos(ArrayList<Photo> photos) { Log.d("msg1", "total photo" + photos.size());
        this.photos = photos;
    }

    public ArrayList<Clip> getClips() {
        return clips;
    }

    /**
     * A null list is ignored and the current clips are kept. A non-null list is stored as given,
     * not copied, after each element is logged.
     */
    public void setClips(ArrayList<Clip> clips) {

        if (clips != null) {
            for (int i = 0; i < clips.size();i++) {
                Log.i("Project", "" + String.valueOf(clips.get(i)));
            }
        }

        if (clips != null)
            this.clips = clips;
    }



    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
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

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Copies only notes, repeat, done, pinned and createdDate. Title, paths, media lists and the
     * other flags keep their own values. The first four are exactly the equality fields, so
     * afterwards this project equals p.
     */
    public void copyFrom(Project p) {
        this.notes = p.notes;
        this.repeat = p.repeat;
        this.done = p.done;
        this.pinned = p.pinned;
        this.createdDate = p.createdDate;

    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Rewrites each photo's index to match its list position. For example, after removing the
     * middle one of three photos, the indices become 0 and 1 again.
     */
    public void reindexPhotos() {
        for (int i = 0; i < photos.size(); i++)
            photos.get(i).setIndex(i);
    }

    /**
     * Uses the same four fields as equals, so equal projects hash equally. 1231 and 1237 are the
     * values Boolean.hashCode gives for true and false.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (done ? 1231 : 1237);
        result = prime * result + (pinned ? 1231 : 1237);
        result = prime * result + ((notes == null) ? 0 : notes.hashCode());
        result = prime * result + ((repeat == null) ? 0 : repeat.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Project other = (Project) obj;
        if (done != other.done)
            return false;
        if (pinned != other.pinned)
            return false;
        if (notes == null) {
            if (other.notes != null)
                return false;
        } else if (!notes.equals(other.notes))
            return false;
        // repeat is an enum constant, so comparing references gives the same result as equals.
        if (repeat != other.repeat)
            return false;
        return true;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }
}
