package com.evveza.yuepai.plan.bean;

/** Older name of {@link CApplyMessage} (used by Internal_plan and the Activity_* screens). */
public class MessageList extends CApplyMessage {
}
