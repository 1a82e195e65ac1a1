package com.dorbebex.platform.entity.bridge;

public interface IBridgeParameter<T>
{
	/**获取参数
	 * @return
	 */
	public T getParameter();

	/**是否有参数
	 * @return
	 */
	public boolean hasParameter();
}
