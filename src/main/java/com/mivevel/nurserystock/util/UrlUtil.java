/*
 * Holds the fixed network addresses the app calls, plus three server error codes, all as public
 * static final strings. Every endpoint except SERVER_URL_Invitation and Shop_HomeInfo is built by
 * appending a path to SERVER_URL, so that one constant sets the host, port and context path for
 * the rest. Each value is a constant expression, so the compiler copies it into every class that
 * reads it; an edit here takes effect only after those classes are recompiled too. There is no
 * mutable state and no call order; callers just read the fields.
 */
package com.mivevel.nurserystock.util;

/**
 * Has no instance fields or methods, so callers reach every constant through the class name.
 */
public class UrlUtil {
	/**
	 * This base ends without a slash, and every path appended to it begins with one, so SERVER_URL
	 * + "/authorize" yields exactly one separator. Keep that pairing if the base changes, or the
	 * paths will get a doubled or missing slash.
	 */
	public static final String SERVER_URL = "http://203.0.113.10:8084/qlmm";
	/**
	 * Unlike SERVER_URL, this base ends with a slash, so any path appended to it must start
	 * without one. No constant in this class is built on it.
	 */
	public static final String SERVER_URL_Invitation = "http://www.invite.example:8081/qlmm/";

	/**
	 * Paths come in two shapes: under "/api/..." and directly under the base, like "/authorize" or
	 * "/apisupply". In the second shape "api" is part of the segment name, so one shape can't be
	 * turned into the other by adding or dropping a slash.
	 */
	public static final String Login = SERVER_URL + "/authorize";
	public static final String Identifying_Code = SERVER_URL + "/api/member/account/getIdentifyingCode";
	
	/**
	 * 检查验证码
	 */
	public static final String CheckVerificationCode = SERVER_URL + "/api/member/checkVerificationCode";
	/**
	 * 检查手机号是否注册
	 */
	public static final String CheckPhone = SERVER_URL + "/api/member/checkPhone";
	/**
	 * 重置密码
	 */
	public static final String ResetPwd = SERVER_URL + "/api/member/resetPwd";
	
	public static final String Register = SERVER_URL + "/api/member/account/register";

	/**
	 * The Own_ group mixes several server prefixes, such as "/api/supply/my",
	 * "/api/apisupply/delete" and "/api/sdsupplybuy/refresh". Each path must match its endpoint
	 * exactly, so don't rewrite them to one pattern.
	 */
	public static final String Own_Get_Info = SERVER_URL + "/api/account/info";
	public static final String Own_Get_Supply_List = SERVER_URL + "/api/supply/my";
	public static final String Own_Refresh_Supply_List = SERVER_URL + "/api/sdsupplybuy/refresh";
	public static final String Own_Delete_Supply_List = SERVER_URL + "/api/apisupply/delete";
	public static final String Own_Get_Buy_List = SERVER_URL + "/api/buy/my";
	public static final String Own_Open_Buy = SERVER_URL + "/api/apibuy/open";
	public static final String Own_Close_Buy = SERVER_URL + "/api/apibuy/close";
	public static final String Own_Delete_Buy_List = SERVER_URL + "/api/apibuy/delete";
	public static final String Own_Get_Miaopu_List = SERVER_URL + "/api/nursery/list";
	public static final String Own_Get_Company = SERVER_URL + "/api/company/info";
	public static final String Own_Get_Company_Save = SERVER_URL + "/api/company/save";
	public static final String Own_Update_Paswd = SERVER_URL + "/api/modifypassword";
	public static final String Own_Get_Miaopu_Save = SERVER_URL + "/api/nursery/save";
	public static final String Own_Get_Miaopu_Info = SERVER_URL + "/api/nursery/info";
	public static final String Own_Update_Name = SERVER_URL + "/api/updatename";
	public static final String Own_Delete_Miaopu = SERVER_URL + "/api/nursery/delete";
	/**
	 * The two record lists differ only in their last segment, "/record" against
	 * "/recordByProduct". Own_Get_Order_Info appends "/detail" to the first.
	 */
	public static final String Own_Get_Order_List  = SERVER_URL + "/api/member/push/record";
	public static final String Own_Get_Order_List_Pro  = SERVER_URL + "/api/member/push/recordByProduct";
	public static final String Own_Get_Order_Set_List = SERVER_URL + "/api/member/push/customset";
	public static final String Own_Get_Order_Info = SERVER_URL + "/api/member/push/record/detail";
	/**
	 * The customset constants share the stem "/api/member/push/customset". Listing uses the bare
	 * stem, while deleteBatch, create and update are appended for the other operations.
	 */
	public static final String Own_Delete_Order_Set = SERVER_URL + "/api/member/push/customset/deleteBatch";
	public static final String Own_Save_Order_Set = SERVER_URL + "/api/member/push/customset/create";
	public static final String Own_update_Order_Set = SERVER_URL + "/api/member/push/customset/update";
	
	/**
	 * Public reads build on short stems. "/apisupply" becomes Search_Supply with "/search" and
	 * Get_Supply_Info with "/detail". "/apibuy" likewise takes "/search", "/detail" and "/buy".
	 */
	public static final String Get_Supply_List = SERVER_URL + "/apisupply";
	public static final String Get_Product = SERVER_URL + "/apiproduct";

	public static final String Get_Home_Data = SERVER_URL + "/apiindex";
	public static final String Upload_Img = SERVER_URL + "/apiupload";
	/**
	 * Supply creation and update sit under "/api/apisupply", while the public supply reads above
	 * sit under "/apisupply". The only difference is the leading "/api" segment.
	 */
	public static final String Send_Supply_GetMiaomuJidi = SERVER_URL + "/api/apisupply/getNuseryInfo";
	public static final String Send_Update_Supply = SERVER_URL + "/api/apisupply/create";   //发布或修改供应
	public static final String Get_Supply_Info = SERVER_URL + "/apisupply/detail";
	public static final String Get_Supply_My_Info = SERVER_URL + "/api/supply/my/detail";
	
	public static final String Send_Update_Buy = SERVER_URL + "/api/apibuy/create";
	public static final String Get_Buy_Info = SERVER_URL + "/apibuy/detail";//求购详情

	/**
	 * This one sits under "/apisupplybuy" with no "/api" prefix, unlike the "/api/supplybuy" paths
	 * further down.
	 */
	public static final String Get_ProductSpec_By_Name = SERVER_URL + "/apisupplybuy/getProductSpec";//求购规格列表
	
	public static final String Get_Buy_My_Info = SERVER_URL + "/api/supply/my/detail";
	public static final String Get_Buy_List = SERVER_URL + "/apibuy";
	public static final String Get_My_Buy_Update = SERVER_URL + "/api/apibuy/update";
	public static final String Get_My_Supply_Update = SERVER_URL + "/api/apisupply/update";
	public static final String Get_Product_Type = SERVER_URL +"/apiproducttype";
	public static final String Get_Collect_Supply_List = SERVER_URL + "/api/collect/supply";
	public static final String Get_Collect_Buy_List = SERVER_URL + "/api/collect/buy";
	public static final String Get_Collect_Supply_like = SERVER_URL + "/api/collect/supplylike"; //关联供应查询
	public static final String Get_Collect_Buy_like = SERVER_URL + "/api/collect/buylike"; //关联求购查询
	public static final String Save_Collect_Supply = SERVER_URL + "/api/collect/supply/save";
	public static final String Save_Bay_Supply = SERVER_URL + "/api/collect/buy/save";
	/**
	 * Delete_Collect and Cancel_Collect hold equal strings but are separate constants, so changing
	 * one path leaves the other as it was.
	 */
	public static final String Delete_Collect = SERVER_URL + "/api/collect/delete";
	//供应和求购详情里的取消收藏
	public static final String Cancel_Collect = SERVER_URL + "/api/collect/delete";
	public static final String Search_Get_Hot = SERVER_URL + "/apihotkeyword";
	public static final String Search_Supply = SERVER_URL + "/apisupply/search";
	public static final String Search_Buy = SERVER_URL + "/apibuy/search";
	public static final String Send_Buy_Supply_Check = SERVER_URL + "/api/supplybuy/checknursery";
	/**
	 * This path is "/api/supplybuy/refresh", which is distinct from Own_Refresh_Supply_List's
	 * "/api/sdsupplybuy/refresh". Each constant reaches its own endpoint.
	 */
	public static final String Update_Supply_Ranking = SERVER_URL + "/api/supplybuy/refresh";//刷新供应或求购
	public static final String all_uppliers = SERVER_URL + "/apisupplyGold";  //全部供应商列表
	public static final String Pay_Single = SERVER_URL + "/apibuy/buy";  //购买联系方式
	public static final String IsFirstCZ = SERVER_URL + "/api/member/consume/isfirstcz"; //判断是否是第一次充值
	public static final String Get_Read  = SERVER_URL + "/api/member/push/read";//已读消息推送
	public static final String Only_Label = SERVER_URL + "/memdeviceid/save";  //客户端唯一标识保存
	public static final String GetUseHelpList  = SERVER_URL + "/memhelp/lists";//使用帮助

	/**
	 * These two payment constants are the only ones built under the "/apimember" prefix.
	 */
	public static final String Pay_WX_PrepayId = SERVER_URL + "/apimember/pay/wx/order"; //微信支付下单
	public static final String Pay_Update_Info = SERVER_URL + "/apimember/pay/alipay/notify";//后台交易信息

	public static final String Update_Clientid = SERVER_URL + "/api/client";   //更新getuiClientid

	public static final String Upload_Head_Portrait = SERVER_URL + "/fileUpload/uploadphoto";//上传头像

	/**
	 * The GC_ constants spread across several stems: "/api/company", "/api/apply/company",
	 * "/api/qualification" and "/api/order". Related calls share a stem and add an action segment,
	 * as with "/api/qualification" plus "/list", "/create" or "/delete".
	 */
	public static final String GC_HomeInfo = SERVER_URL + "/api/company/index";//绿色工程中心

	public static final String GC_Qualification_State = SERVER_URL + "/api/apply/company"; //工程资质状态

	public static final String GC_Qualification_Get = SERVER_URL + "/api/apply/company/info"; //工程资质详情获取

	public static final String GC_Qualification_Update = SERVER_URL + "/api/apply/company/update"; //工程资质详情修改

	public static final String GC_Company_Update = SERVER_URL + "/api/company/update"; //修改公司里面的特殊标签

	public static final String GC_Company_Qualification = SERVER_URL + "/api/qualification/list"; //公司详情获取绿色工程资质列表

	public static final String GC_Company_Qualification_Save = SERVER_URL + "/api/qualification/create"; //绿色工程资质的新增

	public static final String GC_Company_Qualification_Delete = SERVER_URL + "/api/qualification/delete"; //绿色工程资质的删除


	public static final String GC_Engineering_Center = SERVER_URL + "/api/company";//工程中心(公司详情)

	public static final String GC_Get_My_offer_Detail = SERVER_URL + "/api/company/quote/detail"; //绿色工程大客我的报价详情

	public static final String GC_Get_My_offer_MiaoMu = SERVER_URL + "/api/company/quote/detail/item"; //绿色工程大客我的报价里面苗木信息详情
	
	public static final String GC_Join_Detail = SERVER_URL + "/api/company/quote/cooperate/detail"; //绿色工程大客参加洽谈信息
	
	public static final String GC_Workstation_Detail = SERVER_URL + "/api/company/workstationList/detail"; //绿色工程大客工作站信息

	public static final String GC_Build_Join = SERVER_URL + "/api/company/quote/cooperate";//我要参加他的工程


	public static final String GC_ShareInfo = SERVER_URL + "/api/company/share";//绿色工程分享图片公用接口

	/**
	 * This address is written out in full rather than built on SERVER_URL, so changing SERVER_URL
	 * does not move it.
	 */
	public static final String Shop_HomeInfo = "http://shop.example";//绿色工程的商铺

	public static final String Shop_Share = SERVER_URL + "/shop/share";//绿色工程商铺分享

	public static final String GC_Supply_List = SERVER_URL + "/api/company/supplylist";//绿色工程苗木供应列表

	public static final String GC_Supply_List_Search = SERVER_URL + "/api/project/supply/search";//绿色工程在苗木列表中搜查


	public static final String GC_ZhuangTai = SERVER_URL + "/api/apply/company";

	public static final String GC_Get_Quote_Admin = SERVER_URL + "/api/company/quote/list";//绿色大客需要带参数获取

	public static final String GC_Get_Order_List = SERVER_URL + "/api/order/my/list";//绿色大客获取定单列表

	public static final String GC_Get_Order_Detail = SERVER_URL + "/api/order/my/detail";//绿色大客获取定单详情

	public static final String GC_Edit_OrderInfo = SERVER_URL + "/api/order/my/update";//绿色大客编辑定单详细信息

	/**
	 * Both order item paths sit under "/api/order" and differ only by the "do" prefix,
	 * "/doUpdateItem" here against "/updateItem" in GC_Order_EditProduct_Get. Swapping them sends
	 * the request to the other endpoint.
	 */
	public static final String GC_Order_UpdateProductItem = SERVER_URL + "/api/order/doUpdateItem";//绿色大客修改一条定单苗木信息

	public static final String GC_Order_Send = SERVER_URL + "/api/order/create"; //绿色大客发送定单

	public static final String GC_Order_Get_OrderType = SERVER_URL + "/api/ordertype"; //绿色大客定单类型

	public static final String GC_Order_EditProduct_Get = SERVER_URL + "/api/order/updateItem";//绿色大客获取修改苗木信息

	public static final String GC_Order_Delete_Product = SERVER_URL + "/api/order/delete";//绿色大客从定单列表中删除一条苗木

	public static final String GC_Order_GetSend_Info = SERVER_URL + "/api/zidian";//绿色工程获取种苗项目到货地等信息



	/**
	 * The ZZ_ webmaster constants share "/api/workstation". The honor calls add "/honor" followed
	 * by "/list", "/detail", "/delete" or "/create", and the profile update appends "/update" to
	 * "/api/workstation/master".
	 */
	public static final String ZZ_Webmaster_Center = SERVER_URL + "/api/workstation/master";//绿色工程站长中心

	public static final String ZZ_Webmaster_Center_Myhonor = SERVER_URL + "/api/workstation/honor/list";//获取我的荣誉

    public static final String ZZ_Webmaster_Center_Honor_Detail = SERVER_URL + "/api/workstation/honor/detail";//获取我的荣誉详情

    public static final String ZZ_Webmaster_Center_Honor_Delete = SERVER_URL + "/api/workstation/honor/delete";//删除我的荣誉

    public static final String ZZ_Webmaster_Center_Honor_Add = SERVER_URL + "/api/workstation/honor/create";//添加我的荣誉

    public static final String ZZ_Webmaster_Center_information = SERVER_URL + "/api/workstation/master/update";//更新站长信息

    public static final String ZZ_Webmaster_Center_My_Team = SERVER_URL + "/api/workstation/team";//我的团队接口,分销中心的下线会员列表

    /**
     * This stem, "/api/company/workstationList", is the same one GC_Workstation_Detail extends
     * with "/detail".
     */
    public static final String ZZ_Get_WorkStation = SERVER_URL + "/api/company/workstationList"; //系统绿色工程分公司主机获取

	/**
	 * The name's spelling also appears in the path "/api/wrokStationListoutme", so the string must
	 * stay as written to reach that endpoint.
	 */
	public static final String WrokStationListoutme = SERVER_URL + "/api/wrokStationListoutme"; //绿色工程分公司主机获取(除自己 外，其他在用的工作站列表)

	/**
	 * The order detail path below is this path with "/detail" appended.
	 */
	public static final String ZZ_Get_OrderList = SERVER_URL + "/api/workstation/order/search";//苗主定单列表

    public static final String ZZ_Get_Order_Detail = SERVER_URL + "/api/workstation/order/search/detail";//苗主定单详情

    public static final String ZZ_Get_My_offer = SERVER_URL + "/api/quote/my/list";//苗主我的报价列表

    public static final String ZZ_Get_BeforeQuote = SERVER_URL + "/api/quote/createinfo";//苗主提交报价前请求的信息

    public static final String ZZ_Send_Quote = SERVER_URL + "/api/quote/create";//提交报价

    public static final String ZZ_ShareInfo = SERVER_URL + "/api/workstation/share";//绿色工程站长分享

	public static final String GetShareInfo_BUY = SERVER_URL + "/api/buy/share"; //求购分享

	public static final String GetShareInfo_MySupply = SERVER_URL + "/api/supply/share"; //我的供应分享

	/**
	 * The integral constants share "/api/integral": "/invitation", "/record", "/exchange/rule" and
	 * "/record/exchange".
	 */
	public static final String GetShareInfo = SERVER_URL + "/api/integral/invitation"; //分销中心分享

	public static final String My_Score_List = SERVER_URL + "/api/integral/record"; //我的积分记录

	public static final String GetExchangeRule = SERVER_URL + "/api/integral/exchange/rule"; //积分兑换规则和比率
	
	public static final String GetExchange = SERVER_URL + "/api/integral/record/exchange"; //积分兑换

	public static final String GetKeFu = SERVER_URL + "/api/kefu"; //客服信息

	public static final String GetBalance = SERVER_URL + "/api/member/getamount"; //后台获取余额

	public static final String My_Records = SERVER_URL + "/api/member/consume/record"; //后台获取自己的消费记录

	public static final String Notic_Get_List = SERVER_URL + "/api/member/messageRecord"; //获取通知列表

	public static final String VersionUpdate = SERVER_URL + "/api/appVersion"; //版本更新

	/**
	 * The delete path appends "/deletes" to the list path "/api/member/purchaseHistory" defined
	 * below it.
	 */
	public static final String Delete_PurchaseHistory = SERVER_URL + "/api/member/purchaseHistory/deletes"; //我的购苗史删除
	
	public static final String Get_PurchaseHistory_List = SERVER_URL + "/api/member/purchaseHistory"; //我的购苗史列表
	
	public static final String log_off = SERVER_URL + "/api/member/account/logout"; //注销登录（用户）

	/**
	 * Notice_Get_List, Notice_Set_Read and Notice_Delete share "/api/member/messageRecord", adding
	 * nothing, "/read" or "/delete".
	 */
	public static final String Notice_Set_Read = SERVER_URL + "/api/member/messageRecord/read"; //设置通知已读

	public static final String Delete_Order_By_ProductId = SERVER_URL + "/api/member/push/deleteprorecord"; //按苗木删除推送记录

	public static final String Delete_Order_By_Id = SERVER_URL + "/api/member/push/deleterecord"; //删除推送记录

	public static final String Notice_Delete = SERVER_URL + "/api/member/messageRecord/delete"; //删除通知

	/**
	 * These error codes are kept as strings, not ints, so compare them with String.equals; "40411"
	 * and the number 40411 are different values in Java.
	 */
	public static final String ERROR_CODE_MIAOMUNOTFOND = "40411"; //苗木未找到
	public static final String ERROR_CODE_UNWORKSTATE = "601016"; //未生成流程或无法生成状态
	public static final String ERROR_CODE_UNGONGCHENG = "601017"; //未审核通过
}
