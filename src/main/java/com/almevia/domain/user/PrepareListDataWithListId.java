/*
 * Holds a list id and groups. Each GroupItem is titled and contains ChildItem entries, whose
 * select and has_detail fields are ints. GroupItem is also reused by PrepareListDataWithoutListId
 * and PrepareSimpleListData.
 */
package com.almevia.domain.user;

import com.almevia.base.BaseResponse;

import java.util.List;

public class PrepareListDataWithListId extends BaseResponse {

    public Data data;

    public static class Data {
        public String id;
        public List<GroupItem> list;
    }

    public static class GroupItem {
        public String id;
        public String title;
        public List<ChildItem> sub;
    }

    public static class ChildItem {
        public String id;
        public String title;
        public int select;
        public int has_detail;
    }
}
