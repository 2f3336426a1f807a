package com.caldenor.network

/**
 * Only these three states exist, so a when over them needs no else branch.
 */
enum class TaskStatus {
    RUNNING, // 执行中
    SUCCESS, // 成功
    FAILED  // 失败
}
