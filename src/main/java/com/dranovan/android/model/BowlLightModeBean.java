/*
 * A plain data holder for one light mode, with no checks, so every channel level and isFinal value
 * is stored exactly as given. toString lists every field for logging.
 */
package com.dranovan.android.model;

/**
 * A tank light mode (table of BowlLightModeHelper): the four channel levels and whether the mode
 * is final (1) or editable (0).
 */
public class BowlLightModeBean {
    /**
     * This is 0 until it is set, which is the int default.
     */
    private int id;
    private String modeName;
    /**
     * The four channel levels are plain ints, and no range is enforced here.
     */
    private int blue;
    private int green;
    private int yellow;
    private int purple;
    /**
     * This is kept as an int rather than a boolean, so values other than 0 and 1 are accepted and
     * stored unchanged.
     */
    private int isFinal;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getYellow() {
        return yellow;
    }

    public void setYellow(int yellow) {
        this.yellow = yellow;
    }

    public int getPurple() {
        return purple;
    }

    public void setPurple(int purple) {
        this.purple = purple;
    }

    public int getIsFinal() {
        return isFinal;
    }

    public void setIsFinal(int isFinal) {
        this.isFinal = isFinal;
    }

    @Override
    public String toString() {
        return "BowlLightModeBean{" +
                "id=" + id +
                ", modeName='" + modeName + '\'' +
                ", blue=" + blue +
                ", green=" + green +
                ", yellow=" + yellow +
                ", purple=" + purple +
                ", isFinal=" + isFinal +
                '}';
    }
}
