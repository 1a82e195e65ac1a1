/*
 * Holds the string names that pick an extended function. ParamsExpand's function name points here
 * with @see, and that name is carried in a BridgeExpand to select the operation. Each constant is
 * only the wire string that is sent. Whoever handles the call must recognise it.
 */
package com.dorbebex.platform.entity.expand;

/**
 * Final class that holds only static constants, so it is used without creating an instance.
 */
public final class ExpandFunction
{
	/**
	     * 用户绑定
	     */
	public static final String REGISTER_IDENTIFY = "register_identify";
	/**
	     * 按钮点击（enable/disable）
	     */
	public static final String ALERT_IDENTIFY = "alert_identify";
	/**
	     * 接入AI客服--启动
	     */
      public static final String AI_HELP_SHOW_FAQS = "aihelp_showFAQs";
	/**
	     * 接入AI客服--启动
	     */
	public static final String AI_HELP_SHOW_CONVERSATION = "aihelp_show_conversation";
	/**
	     * 接入AI客服--打开ElvaAI客服页面
	     */
	public static final String AI_HELP_SHOW_ELVA = "aihelp_showElva";
	/**
	     * 谷歌地区打开游戏评论
	     */
	public static final String OPEN_GOOGLE_PLAY_COMMENTS = "open_google_play_comments";
	/**
	     * 打开浏览器
	     */
	public static final String OPEN_BROWSER = "open_browser";
	/**
	     * 获取隐私收集的结果（是否同意，refuse/agree）
	     */
	public static final String RESULT_AGREEMENT = "result_agreement";
	/**
	     * 埋点事件上报
	     */
	public static final String EVENT_REPORT = "event_report";
	/**
	     * 是否支持隐私弹框
	     */
	public static final String IS_SUPPORT_ALERT_AGREEMENT = "is_support_alert_agreement";
	/**
	     * 注册未读数监听
	     */
	public static final String  REGISTER_UNREAD_MESSAGE_COUNT = "register_unread_message_count";
	/**
	     * 弹框用户隐私
	     */
	public static final String ALERT_AGREEMENT = "alert_agreement";
	
	/**
	 * Name of the get_cpu_type function. Like the next constant, it has no doc comment of its own.
	 */
	public static final String GET_CPU_TYPE = "get_cpu_type";
	
	/**
	 * Name of the get_so_relative_path function, used in the same way as the names above.
	 */
	public static final String GET_SO_RELATIVE_PATH = "get_so_relative_path";
}
