/*
 * Callback that hands an MQBean notification to its implementer.
 */
package com.valdeno.mqtt.core.callback;

import com.valdeno.mqtt.bean.MQBean;

public interface INotify {
    public void onNotify(MQBean bean);
}
