/*
 * Response whose payload is a single message string in data.msg.
 */
package com.almevia.domain.customized;

import com.almevia.base.BaseResponse;

public class SubmitRequirementRes extends BaseResponse {

	public Data data;

	public static class Data {
		public String msg;
	}
}
