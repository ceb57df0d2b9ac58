/*
 * Holds the GroupItem list directly as data, without the list id wrapper.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

import java.util.List;

public class PrepareListDataWithoutListId extends BaseResponse {

	public List<PrepareListDataWithListId.GroupItem> data;

}
