/*
 * Holds one notification and reuses SystemNotificationList.SystemNotification as data.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

public class SystemNotificationDetail extends BaseResponse {


	public SystemNotificationList.SystemNotification data;

}
