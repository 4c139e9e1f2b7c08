// Stand-in for the console host: a piece of firmware whose code levels the console tracks.
package com.ibm.hwmca.xfw.updates;

import java.util.Date;

public abstract class UpdateableComponent {

    private UpdatesOwner owner;

    public UpdateableComponent(UpdatesOwner owner) {
        this.owner = owner;
    }

    public UpdatesOwner getOwner() {
        return owner;
    }

    public abstract String getECNumber();

    public abstract String getName();

    public abstract int getAppliedLevel();

    public abstract Date getAppliedDate();

    public abstract int getCommittedLevel();

    public abstract Date getCommittedDate();

    public abstract int getStagedLevel();

    public abstract Date getStagedDate();

    /** The highest level that can be activated without disruption; the staged level unless told. */
    public int getNonDisruptiveStagableLevel() {
        return getStagedLevel();
    }
}
