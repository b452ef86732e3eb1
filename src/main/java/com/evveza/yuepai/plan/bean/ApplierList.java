package com.evveza.yuepai.plan.bean;

/** Older name of {@link CApply} (used by Internal_plan and the Activity_* screens). */
public class ApplierList extends CApply {
}
