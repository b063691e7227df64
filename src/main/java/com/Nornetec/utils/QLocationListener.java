/*
 * Callback that receives the BDLocation that LocationHelper forwards after stopping its client.
 */
package com.Nornetec.utils;

import com.baidu.location.BDLocation;

public interface QLocationListener {
    void location(BDLocation bdLocation);
}
