package com.dorbebex.platform.entity.expand;

import com.dorbebex.platform.entity.Null;
import com.dorbebex.platform.entity.bridge.Bridge;

/**新手引导完成的Bridge
 * */
public class BridgeTutorialComplete extends Bridge<Null, Null>
{

}
