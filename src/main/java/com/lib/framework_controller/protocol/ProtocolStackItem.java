package com.lib.framework_controller.protocol;

/**
 * 可放入队列、由持有者通过 start() 逐个启动的协议。
 */
public abstract class ProtocolStackItem extends Protocol {

	/** 以当前的请求条件启动本协议 */
	public abstract void start();
}
