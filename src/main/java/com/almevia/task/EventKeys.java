/*
 * Holds the string identifiers of UI click events as an interface of constants, which implementing
 * classes can use unqualified. Each name is a screen prefix followed by the control, as in
 * P_CHOOSE_MONTH_ADD for the month-increase control of the package chooser. Every value is its
 * constant's name in lower case, from M_INFO_SAVE through M_INFO_HEAD, so no two values are equal.
 */
package com.almevia.task;

/**
 * Keep name and value in step when adding a key: a new settings control named M_SET_X would get
 * the value "m_set_x". Because all values are distinct, code that is handed only the string can
 * still tell which control raised the event, while reusing a value would merge two controls into
 * one event. All members are implicitly public static final Strings, and their order of
 * declaration carries no meaning.
 */
public interface EventKeys {
    /** 获取资料保存按钮 */
    String M_INFO_SAVE = "m_info_save";
    /** 获取资料返回按钮 */
    String M_INFO_BACK = "m_info_back";
    /** 获取资料退出登录按钮 */
    String M_INFO_LOGOUT = "m_info_logout";
    /** 我的设置我的信息按钮 */
    String M_SET_MY_INFO = "m_set_my_info";
    /** 我的设置修改密码按钮 */
    String M_SET_SET_PASSWORD = "m_set_set_password";
    /** 我的设置清除缓存按钮 */
    String M_SET_CLEAR = "m_set_clear";
    /** 我的设置返回按钮 */
    String M_SET_BACK = "m_set_back";
    /** 提交订单添加地址按钮 */
    String MC_ADDRESS_NEW = "mc_address_new";
    /** 提交订单地址详情按钮 */
    String MC_ADDRESS_DETAIL = "mc_address_detail";
    /** 提交订单地址返回按钮 */
    String MC_ADDRESS_BACK = "mc_address_back";
    /** 提交订单地址删除按钮 */
    String MC_ADDRESS_DELETE = "mc_address_delete";
    /** 添加地址信息保存按钮 */
    String ADDRESS_SAVE = "address_save";
    /** 添加地址信息返回按钮 */
    String ADDRESS_BACK = "address_back";
    /** 意见反馈提交按钮 */
    String FEEDBACK_SUBMIT = "feedback_submit";
    /** 意见反馈电话按钮 */
    String FEEDBACK_400 = "feedback_400";
    /** 意见反馈返回按钮 */
    String FEEDBACK_BACK = "feedback_back";
    /** 私人定制按钮 */
    String CUSTOMIZATION_CUSTOMIZE = "customization_customize";
    /** 私人定制管家按钮 */
    String CUSTOMIZATION_STEWARD = "customization_steward";
    /** 私人定制游记详情按钮 */
    String CUSTOMIZATION_TRAVEL_DETAILD = "customization_travel_detaild";
    /** 私人定制游记管家按钮 */
    String CUSTOMIZATION_TRAVEL_STEWARD = "customization_travel_steward";
    /** 私人定制更多按钮 */
    String CUSTOMIZATION_LOAD_MORE = "customization_load_more";
    /** 私人定制预约提交按钮 */
    String C_REQUIRE_SUBMIT = "c_require_submit";
    /** 私人定制预约返回按钮 */
    String C_REQUIRE_BACK = "c_require_back";
    /** 提交常用旅客按钮 */
    String M_COMMON_TRAVELER = "m_common_traveler";
    /** 常用联系人列表按钮 */
    String M_COMMON_LIST = "m_common_list";
    /** 常用地址按钮 */
    String M_COMMON_ADDRESS = "m_common_address";
    /** 首页按钮 */
    String NAVIGATION_HOME = "navigation_home";
    /** 常用联系人返回按钮 */
    String M_COMMON_BACK = "m_common_back";
    /** 关于页程序介绍按钮 */
    String ABOUT_INTRODUCE = "about_introduce";
    /** 关于页版本更新按钮 */
    String ABOUT_UPDATE = "about_update";
    /** 关于页联系电话按钮 */
    String ABOUT_400 = "about_400";
    /** 关于页返回按钮 */
    String ABOUT_BACK = "about_back";
    /** 提交订单返回按钮 */
    String P_ORDER_BACK = "p_order_back";
    /** 提交订单提交按钮 */
    String P_ORDER_SUBMIT = "p_order_submit";
    /** 提交订单优惠券按钮 */
    String P_ORDER_COUPON = "p_order_coupon";
    /** 提交订单发票按钮 */
    String P_ORDER_INVOICE = "p_order_invoice";
    /** 选择菜单返回按钮 */
    String P_CHOOSE_BACK = "p_choose_back";
    /** 选择菜单套餐点击按钮 */
    String P_CHOOSE_PACKAGE = "p_choose_package";
    /** 选择菜单月份减少点击按钮 */
    String P_CHOOSE_MONTH_REDUCE = "p_choose_month_reduce";
    /** 选择菜单月份增加点击按钮 */
    String P_CHOOSE_MONTH_ADD = "p_choose_month_add";
    /** 选择菜单日期点击按钮 */
    String P_CHOOSE_DATE = "p_choose_date";
    /** 选择菜单下一步点击按钮 */
    String P_CHOOSE_NEXT = "p_choose_next";
    /** 添加旅客新增点击按钮 */
    String MC_TRAVELER_NEW = "mc_traveler_new";
    /** 添加旅客详情点击按钮 */
    String MC_TRAVELER_DETAIL = "mc_traveler_detail";
    /** 添加旅客删除点击按钮 */
    String MC_TRAVELER_DELETE = "mc_traveler_delete";
    /** 添加旅客返回点击按钮 */
    String MC_TRAVELER_BACK = "mc_traveler_back";
    /** 支付返回点击按钮 */
    String P_PAY_BACK = "p_pay_back";
    /** 支付更多点击按钮 */
    String P_PAY_MORE = "p_pay_more";
    /** 支付方式点击按钮 */
    String P_PAY_TYPE = "p_pay_type";
    /** 添加旅客保存按钮 */
    String TRAVELER_SAVE = "traveler_save";
    /** 添加旅客返回按钮 */
    String TRAVELER_BACK = "traveler_back";
    /** 产品详情点击按钮 */
    String PRODUCT_BOOK = "product_book";
    /** 目的地点击按钮 */
    String NAVIGATION_DESTINATION = "navigation_destination";
    /** 私人定制点击按钮 */
    String NAVIGATION_CUSTOMIZED = "navigation_customized";
    /** 我的点击按钮 */
    String NAVIGATION_MY = "navigation_my";
    /** 首页筛选点击按钮 */
    String HOME_FILTER = "home_filter";
    /** 首页搜索点击按钮 */
    String HOME_SEARCH = "home_search";
    /** 首页加载更多点击按钮 */
    String HOME_LOAD_MORE = "home_load_more";
    /** 首页产品点击按钮 */
    String HOME_PRODUCT = "home_product";
    /** 首页项目点击按钮 */
    String HOME_PROJECT = "home_project";
    /** 我的头像点击按钮 */
    String MY_HEAD = "my_head";
    /** 我的我的收藏点击按钮 */
    String MY_COLLECT = "my_collect";
    /** 我的我的订单点击按钮 */
    String MY_ORDER = "my_order";
    /** 我的我的优惠券点击按钮 */
    String MY_COUPON = "my_coupon";
    /** 我的常用联系人点击按钮 */
    String MY_COMMON = "my_common";
    /** 我的设置点击按钮 */
    String MY_SET = "my_set";
    /** 我的意见反馈点击按钮 */
    String MY_FEEDBACK = "my_feedback";
    /** 我的关于点击按钮 */
    String MY_ABOUT = "my_about";
    /** 目的地搜索点击按钮 */
    String DESTINATION_SEARCH = "destination_search";
    /** 目的地国家点击按钮 */
    String DESTINATION_COUNTRY = "destination_country";
    /** 国家详情返回点击按钮 */
    String D_COUNTRY_BACK = "d_country_back";
    /** 国家详情管家点击按钮 */
    String D_COUNTRY_STEWARD = "d_country_steward";
    /** 国家详情切换点击按钮 */
    String D_COUNTRY_TAB = "d_country_tab";
    /** 国家详情产品点击按钮 */
    String D_COUNTRY_PRODUCT = "d_country_product";
    /** 国家详情更多产品管家点击按钮 */
    String D_COUNTRY_PRODUCT_STEWARD = "d_country_product_steward";
    /** 国家详情更多产品点击按钮 */
    String D_COUNTRY_LOAD_MORE = "d_country_load_more";
    /** 获取资料头像按钮 */
    String M_INFO_HEAD = "m_info_head";


}
