package com.evveza.yuepai.plan.data;

/**
 * 计划的业务入口（通讯录页面持有，暂未使用）
 */
public class PlanManager {
}
