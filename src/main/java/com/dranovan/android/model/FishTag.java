/*
 * A fish kind held as an id and a name. equals and hashCode both cover the two fields, so tags
 * compare by value in lists and work as set or map keys.
 */
package com.dranovan.android.model;

/**
 * A fish kind (server "id"/"name", local table fish_type kind_id/kind_name).
 */
public class FishTag {
    private int kindId;
    private String kindName;

    public int getKindId() {
        return kindId;
    }

    public void setKindId(int kindId) {
        this.kindId = kindId;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    /**
     * Value equality, so two users or tanks holding the same kinds compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FishTag)) {
            return false;
        }
        FishTag other = (FishTag) o;
        // Both fields must match, so the same kindId with a different name, or a null name against
        // a non-null one, is unequal.
        return kindId == other.kindId
                && (kindName == null ? other.kindName == null : kindName.equals(other.kindName));
    }

    @Override
    public int hashCode() {
        // This agrees with equals, and a null name adds 0, so kind 3 with no name hashes to 93.
        return 31 * kindId + (kindName == null ? 0 : kindName.hashCode());
    }

    @Override
    public String toString() {
        return "FishTag{" +
                "kindId=" + kindId +
                ", kindName='" + kindName + '\'' +
                '}';
    }
}
