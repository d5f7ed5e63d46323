package com.dranovan.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A fish tank (table fish_bowl). Sizes are whole numbers as the server sends them ("heigth" on the
 * wire).
 */
public class DranoVan implements Cloneable {
    /**
     * Row id in the local table; -1 marks a tank that is not stored yet (ActivityBowl adds it
     * then instead of updating it).
     */
    private long localId = -1;
    private int tankId;
    private String name;
    private int length;
    private int width;
    private int height;
    /**
     * Milliseconds since the epoch (the server sends seconds).
     */
    private long openDate;
    private List<FishTag> fishTags = new ArrayList<>();

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public int getTankId() {
        return tankId;
    }

    public void setTankId(int tankId) {
        this.tankId = tankId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getOpenDate() {
        return openDate;
    }

    public void setOpenDate(long openDate) {
        this.openDate = openDate;
    }

    public List<FishTag> getFishTags() {
        return fishTags;
    }

    public void setFishTags(List<FishTag> fishTags) {
        this.fishTags = fishTags;
    }

    /**
     * A copy with its own tag list; the local id is kept, so the copy updates the same row.
     */
    @Override
    public DranoVan clone() {
        try {
            DranoVan copy = (DranoVan) super.clone();
            copy.fishTags = fishTags == null ? null : new ArrayList<>(fishTags);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen: this class is Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "DranoVan{" +
                "localId=" + localId +
                ", tankId=" + tankId +
                ", name='" + name + '\'' +
                ", length=" + length +
                ", width=" + width +
                ", height=" + height +
                ", openDate=" + openDate +
                ", fishTags=" + fishTags +
                '}';
    }
}
