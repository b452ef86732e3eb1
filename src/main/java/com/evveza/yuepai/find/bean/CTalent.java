/*
 * Four read-only flags with no setters or constructor. Each stays false unless its field is
 * written directly, for example by reflection.
 */
package com.evveza.yuepai.find.bean;

/** Answer of isTalentUrl (resObject). */
public class CTalent {
    private boolean talent;
    private boolean info;
    private boolean tag;
    private boolean experience;

    public boolean isTalent() { return talent; }
    public boolean isInfo() { return info; }
    public boolean isTag() { return tag; }
    public boolean isExperience() { return experience; }
}
