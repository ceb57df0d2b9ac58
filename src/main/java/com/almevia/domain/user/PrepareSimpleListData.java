/*
 * Same shape as PrepareListDataWithoutListId: a bare list of PrepareListDataWithListId.GroupItem.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

import java.util.List;

public class PrepareSimpleListData extends BaseResponse {

    public List<PrepareListDataWithListId.GroupItem> data;

}
