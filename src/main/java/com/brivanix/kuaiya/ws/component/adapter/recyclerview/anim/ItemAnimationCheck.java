package com.brivanix.kuaiya.ws.component.adapter.recyclerview.anim;

/**
 * Lets an implementer report whether item animations should run.
 */
public interface ItemAnimationCheck<T> {
    /**
     * @return 是否开启动画
     */
    boolean isAnimationEnabled();
}
