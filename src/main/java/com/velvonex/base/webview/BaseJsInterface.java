package com.velvonex.base.webview;

interface BaseJsInterface {

    /**
     * H5调用方法
     * @param actionData
     */
    void postMessage(String actionData);

    /**
     * H5 获取角色信息调用方法，传递 json 字符串
     * @return 角色信息字符串
     */
    String getRoleInfo();

    /**
     * 由H5触发关闭当前页面
     */
    void callExit();

     /**
     * 获取用户信息
     *
     * @return 用户信息 json 字符串
     */
    String getUser();
  
    void onEvent(String eventTrack);

}
