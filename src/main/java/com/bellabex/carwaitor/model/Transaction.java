/*
 * Holds one service order's data: car, customer, staff, location, timing, state and money fields,
 * each stored by plain setters with no validation. Beyond the accessors it derives display text: a
 * start-to-end time range, plate and car strings, a name that falls back to the phone number, a
 * LatLng parsed from the coordinate string, and a label list built by matching type and childType
 * against the TransactionBaseType and TransactionChildType codes.
 */
package com.bellabex.carwaitor.model;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.bellabex.server.data.TransactionState;
import com.bellabex.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class Transaction 
{ 
	private static final int DAIL_OVER_TIME = 5*60*1000;
	
	private long id;
	/**
	 * Starts at -1, which matches neither WASH (0) nor COSMETOLOGY (1), so an unset transaction
	 * gives an empty item description.
	 */
	private int type = -1;
	/**
	 * Starts at -1. Under WASH it is compared for equality; under COSMETOLOGY it is read as bits,
	 * where -1 would have every bit set.
	 */
	private int childType = -1;//洗车类型，或养护项目的位组合（打蜡、发动机清洗、空气净化）
	/**
	 * Read by getLatLng as two comma-separated decimal numbers. The empty default keeps split from
	 * ever seeing null.
	 */
	private String coordiante = "";
	/**
	 * getShowDateString reads this without a null check, while getDateString returns an empty
	 * string when it is null.
	 */
	private Date startTime;
	private TransactionState state;
    private String remark;
    private float money;
    private int apprise;
    private String appriseRemark;
    private String carModel = "";
    private String carPlateNum = "";
    private String carPlateArea = "";
	private String carColor = "";
	private String address = "";
	
	private long staffId;
	private String staffName;
	private String staffTele;
	
	private String orderId;
    private int startPhotoNumber;
    private int endPhotoNumber;
    private boolean isPayed;
    
    private String userName;
    private String userPhone;
    
    private boolean waxed;
    
    private int distance;
    
    private String serviceName;
    private String voucherName;
    private String voucherInfo;
    /**
     * Treated as hours: getShowDateString adds serviceTime × 3,600,000 ms to startTime to get the
     * end time.
     */
    private int serviceTime;
    
    private String is_preorder;
    
    private String expect_arrive_time;
    
    private String staff_total_order_num;
    
    private String createTime;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIs_preorder() {
		return is_preorder;
	}

	public void setIs_preorder(String is_preorder) {
		this.is_preorder = is_preorder;
	}

	public String getExpect_arrive_time() {
		return expect_arrive_time;
	}

	public void setExpect_arrive_time(String expect_arrive_time) {
		this.expect_arrive_time = expect_arrive_time;
	}

	public String getStaff_total_order_num() {
		return staff_total_order_num;
	}

	public void setStaff_total_order_num(String staff_total_order_num) {
		this.staff_total_order_num = staff_total_order_num;
	}

	public String getVoucherName() {
		return voucherName;
	}

	public void setVoucherName(String voucherName) {
		this.voucherName = voucherName;
	}

	public String getVoucherInfo() {
		return voucherInfo;
	}

	public void setVoucherInfo(String voucherInfo) {
		this.voucherInfo = voucherInfo;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * There are no separate setters for the four car fields. A null argument is stored as given,
	 * and getCarShowString then concatenates it as the text "null".
	 */
	public void setCarInfo(String plateNum, String plateArea, String model, String color )
    {
		this.carPlateNum = plateNum;
		this.carPlateArea = plateArea;
		this.carModel = model;
		this.carColor = color;
    }
    
    
    /**
     * startTime must be set before this is called. Worked example: serviceTime 2 and a 09:00 start
     * add 7,200,000 ms, so the end part reads 11:00 and shows only hour and minute.
     */
    public String getShowDateString()
    {
    	int st = getServiceTime();
    	return DateUtil.getFullFormalDateStr(startTime)+" - "+DateUtil.getHourMinuteStr( new Date( startTime.getTime()+st*60*60*1000 ) );
    }
    
    
    public int getServiceTime() {
		return serviceTime;
	}


	public void setServiceTime(int serviceTime) {
		this.serviceTime = serviceTime;
	}


	public String getCarPlateString()
    {
    	// The area prefix comes directly before the number, with no separator between them.
    	return carPlateArea + carPlateNum;
    }
    
    public String getCarShowString()
    {
    	// Empty fields still leave their separating spaces, so the result can contain double or
    	// trailing spaces.
    	return carPlateArea + carPlateNum + " " + carColor + " " + carModel;
    }
   
    
    public String getShowUsernameString()
    {
    	// Falls back to the phone number when the name is null or empty; if both are unset the
    	// result is null.
    	return !TextUtils.isEmpty(userName) ? userName : userPhone;
    }
	
    
    public String getDateString()
    {
    	// Starts as an empty string, so callers never get null when no start time is set.
    	String dateStr="";
    	if(getStartTime() != null)
    	{
    		Calendar c = Calendar.getInstance();
        	c.setTime(getStartTime());
    		dateStr = DateUtil.getCarWashTimeFullStr( c );
    	}
    	
    	return dateStr;
    }
    
   
    /**
     * Returns null unless the split gives exactly two parts; the default empty coordinate splits
     * into one part and gives null. A non-numeric part makes Double.parseDouble throw
     * NumberFormatException, which is not caught here.
     */
    public LatLng getLatLng()
    {
    	// 坐标格式："纬度,经度"
    	String[] parts = coordiante.split(",");
    	LatLng latLng = null;
    	if(parts.length == 2)
    	{
    		latLng = new LatLng( Double.parseDouble(parts[0]) ,Double.parseDouble(parts[1]) ) ;
    	}
    	return latLng;
    }
    
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getCarPlateNum() {
		return carPlateNum;
	}
	
	public String getCarPlateArea() {
		return carPlateArea;
	}
	
	public int getType() {
		return type;
	}

	public boolean isPayed() {
		return isPayed;
	}

	public void setPayed(boolean isPayed) {
		this.isPayed = isPayed;
	}

	public String getStaffTele() {
		return staffTele;
	}

	public void setStaffTele(String staffTele) {
		this.staffTele = staffTele;
	}

	public String getCoordiante() {
		return coordiante;
	}


	public String getRemark() {
		return remark;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCoordiante(String coordiante) {
		this.coordiante = coordiante;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}


	public String getCarModel() {
		return carModel;
	}

	public String getCarColor() {
		return carColor;
	}


	public String getAddress() {
		return address;
	}


	public Date getStartTime() {
		return startTime;
	}


	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}


	public TransactionState getState() {
		return state;
	}


	public void setState(TransactionState state) {
		this.state = state;
	}


	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public void setAddress(String address) {
		this.address = address;
	}


	public int getApprise() {
		return apprise;
	}


	public void setApprise(int apprise) {
		this.apprise = apprise;
	}


	public String getAppriseRemark() {
		return appriseRemark;
	}


	public void setAppriseRemark(String appriseRemark) {
		this.appriseRemark = appriseRemark;
	}


	public long getStaffId() {
		return staffId;
	}


	public void setStaffId(long staffId) {
		this.staffId = staffId;
	}


	public String getStaffName() {
		return staffName;
	}


	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}


	public String getOrderId() {
		return orderId;
	}


	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}


	public int getStartPhotoNumber() {
		return startPhotoNumber;
	}


	public void setStartPhotoNumber(int startPhotoNumber) {
		this.startPhotoNumber = startPhotoNumber;
	}


	public int getEndPhotoNumber() {
		return endPhotoNumber;
	}


	public void setEndPhotoNumber(int endPhotoNumber) {
		this.endPhotoNumber = endPhotoNumber;
	}


	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getUserPhone() {
		return userPhone;
	}


	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}


	public boolean isWaxed() {
		return waxed;
	}


	public void setWaxed(boolean waxed) {
		this.waxed = waxed;
	}


	public int getDistance() {
		return distance;
	}


	public void setDistance(int distance) {
		this.distance = distance;
	}


	public int getChildType() {
		return childType;
	}


	public void setChildType(int childType) {
		this.childType = childType;
	}
	
	
	
	
	/**
	 * Builds a list of service labels, each prefixed by one space, so the result begins with a
	 * space whenever it is not empty. An unknown type gives "".
	 */
	public String getServerItemsDescription()
	{
		String des = "";
		
		// A wash has a single kind chosen by exact match. Any childType other than 0 or 1 adds no
		// label.
		if(getType() == TransactionBaseType.WASH.getTypeValue())
		{
			if(getChildType() == TransactionChildType.NORLAM_WASH.getTypeValue())
			{
				des = des + " 普通洗车";
			}
			else if(getChildType() == TransactionChildType.DETIAL_WASH.getTypeValue())
			{
				des = des + " 精致洗车";
			}
		}
		else if(getType() == TransactionBaseType.COSMETOLOGY.getTypeValue())
		{
			// Each set bit adds its label in a fixed order. For example, childType 5 =
			// WAXING(1)|CLEAN_SPA(4) gives " 打蜡 空气净化".
			if( (getChildType() & TransactionChildType.WAXING.getTypeValue()) != 0 )
			{
				des = des + " 打蜡";
			}
			if( (getChildType() & TransactionChildType.CLEAN_MOTOR.getTypeValue()) != 0 )
			{
				des = des + " 发动机清洗";
			}
			if( (getChildType() & TransactionChildType.CLEAN_SPA.getTypeValue()) != 0 )
			{
				des = des + " 空气净化";
			}
		}
		
		
		return des;
	}
	
	

}
