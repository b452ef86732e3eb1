package com.evveza.yuepai.plan.bean;

/** Older name of {@link CTourPal} (used by Internal_plan and the Activity_* screens). */
public class PalList extends CTourPal {
}
