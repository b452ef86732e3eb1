/*
 * Creates a single shared instance lazily on first use. getInstance is synchronized, so concurrent
 * first calls cannot create two.
 */
package com.evveza.yuepai.plan.data;

/**
 * 计划数据仓库，全局单例
 */
public class PlanRepository {

    private static PlanRepository instance;

    public static synchronized PlanRepository getInstance() {
        if (instance == null) {
            instance = new PlanRepository();
        }
        return instance;
    }
}
