package com.renralia.appdownload.online;

import java.util.List;

/**
 * 业务调度器接口
 */
public interface DownloadScheduler {
	
	
	/**
	 * 启动调度器
	 */
	public void start();
	
	/**
	 * 通知调度器
	 * @param what 调度事件
	 */
	public void dispatch(int what);

	
	/**
	 * 注册状态监听器
	 * @param listener 状态监听器
	 */
	public void addListener(DownloadListener listener);
	
	/**
	 * @param request 请求对象
	 */
	public void submit(ServiceRequest request);
	
	/**
	 * 停止调度器
	 */
	public void stop();
	
	/**
	 * 移除状态监听器
	 * @param listener 状态监听器
	 */
	public void removeListener(DownloadListener listener);

	/**
	 * 获取状态监听器队列
	 * @return 状态监听器队列
	 */
	public List<DownloadListener> getListeners();

	/**
	 * 当前的调度器是否有运行请求
	 * @return true运行
	 */
	public boolean isBusy();
}
