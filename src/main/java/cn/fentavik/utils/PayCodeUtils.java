/*
 * Maps a numeric item index to a billing code, a display name, an order identifier and two prices,
 * and reads the SIM operator string to pick the operator type. Only idxToPayCode depends on the
 * operator type: types 1 and 3 share one code table, type 2 uses "TOOL"-prefixed codes, and any
 * other type falls back to the order identifiers from idxToSpecialPayCode. Every mapper recognises
 * the same indices (8, 1000 to 1005, and 900 to 976 keyed by last digit) and returns an empty
 * string or 0 for anything else. The class is a lazily created singleton that also holds a
 * selected-item index, which the mappers never read.
 */
package cn.fentavik.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alnelia.huanzhuang.NuanNuanAndroid;

public class PayCodeUtils {
	
	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private PayCodeUtils() {
		
	}
	
	private static PayCodeUtils instance;
	/**
	 * Synchronized on the class, so two threads making the first call still share a single
	 * instance.
	 */
	public synchronized static PayCodeUtils getInstance() {  
        if (instance == null) {
        	instance = new PayCodeUtils();
        }
        return instance;
    }  
	
	/**
	 * -1 means no item has been set; only the setter and getter below touch it.
	 */
	private int currentItemIdx = -1;
	
	public void setCurrentItemIdx(int itemIdx) {
		this.currentItemIdx = itemIdx;
	}
	
	public int getCurrentItemIdx() {
		return currentItemIdx;
	}
	
	/**
	 * Queries the operator on every call, so the result can change if the SIM changes; an index
	 * that matches no branch yields "".
	 */
	public String idxToPayCode(int itemIdx) {
		String payCode = "";
		int serviceType = android_operator();
		if (serviceType == 1) {
			if (itemIdx == 1000) {
				payCode = "006";
			} else if (itemIdx == 1001) {
				payCode = "010";
			} else if (itemIdx == 1002) {
				payCode = "006";
			} else if (itemIdx == 1003) {
				payCode = "007";
			} else if (itemIdx == 1004) {
				payCode = "008";
			} else if (itemIdx == 1005) {
				payCode = "009";
			} else if (itemIdx == 8) {
				payCode = "005";
			} else if (itemIdx >= 900 && itemIdx <= 976) {
				switch (itemIdx % 10) {
				case 1:
					payCode = "001";
					break;
				case 2:
					payCode = "002";
					break;
				case 3:
					payCode = "003";
					break;
				case 4:
					payCode = "004";
					break;
					case 6:
					payCode = "004";
					break;
				}
			}
		} else if (serviceType == 2) {
			// Same index groups as the type 1 branch, but with "TOOL"-prefixed codes, for example
			// 1003 giving "TOOL7".
			if (itemIdx == 1000) {
				payCode = "TOOL6";
			} else if (itemIdx == 1001) {
				payCode = "TOOL10";
			} else if (itemIdx == 1002) {
				payCode = "TOOL6";
			} else if (itemIdx == 1003) {
				payCode = "TOOL7";
			} else if (itemIdx == 1004) {
				payCode = "TOOL8";
			} else if (itemIdx == 1005) {
				payCode = "TOOL9";
			} else if (itemIdx == 8) {
				payCode = "TOOL5";
			} else if (itemIdx >= 900 && itemIdx <= 976) {
				switch (itemIdx % 10) {
				case 1:
					payCode = "TOOL1";
					break;
				case 2:
					payCode = "TOOL2";
					break;
				case 3:
					payCode = "TOOL3";
					break;
				case 4:
					payCode = "TOOL4";
					break;
					case 6:
					payCode = "TOOL4";
					break;
				}
			}
		} else if (serviceType == 3) {
			// Identical to the type 1 table, so types 1 and 3 receive the same codes.
			if (itemIdx == 1000) {
				payCode = "006";
			} else if (itemIdx == 1001) {
				payCode = "010";
			} else if (itemIdx == 1002) {
				payCode = "006";
			} else if (itemIdx == 1003) {
				payCode = "007";
			} else if (itemIdx == 1004) {
				payCode = "008";
			} else if (itemIdx == 1005) {
				payCode = "009";
			} else if (itemIdx == 8) {
				payCode = "005";
			} else if (itemIdx >= 900 && itemIdx <= 976) {
				switch (itemIdx % 10) {
				case 1:
					payCode = "001";
					break;
				case 2:
					payCode = "002";
					break;
				case 3:
					payCode = "003";
					break;
				case 4:
					payCode = "004";
					break;
					case 6:
					payCode = "004";
					break;
				}
			}
		} else {
			// Operator type 0 (an unrecognised or null SIM operator) uses the order identifiers
			// instead of short codes.
			payCode = idxToSpecialPayCode(itemIdx);
		}
		return payCode;
	}
	/**
	 * The name is chosen by the index alone, with the same grouping as idxToPayCode; an unmatched
	 * index gives "".
	 */
	public String idxToPayItemName(int itemIdx) {
		String ItemName = "";
		android_operator();
			if (itemIdx == 1000) {
				ItemName = "\u60ca\u559c\u62bd\u4e00\u6b21";
			} else if (itemIdx == 1001) {
				ItemName = "\u6696\u6696\u79c1\u670d";
			} else if (itemIdx == 1002) {
				ItemName = "\u60ca\u559c\u62bd\u4e00\u6b21";
			} else if (itemIdx == 1003) {
				ItemName = "\u8d85\u503c\u4e94\u8fde\u62bd";
			} else if (itemIdx == 1004) {
				ItemName = "12\u5143\u793c\u5305";
			} else if (itemIdx == 1005) {
				ItemName = "\u80cc\u666f\u793c\u5305";
			} else if (itemIdx == 8) {
				ItemName = "12\u5143\u8d85\u6298\u6263\u793c\u5305";
			} else if (itemIdx >= 900 && itemIdx <= 976) {
				switch (itemIdx % 10) {
				case 1:
					ItemName = "1\u5143\u533a";
					break;
				case 2:
					ItemName = "2\u5143\u533a";
					break;
				case 3:
					ItemName = "3\u5143\u533a";
					break;
				case 4:
					ItemName = "6\u5143\u533a";
					break;
					case 6:
					ItemName = "6\u5143\u533a";
					break;
				}
			}
		return ItemName;
	}
	/**
	 * Returns order identifiers that follow the same index grouping as the codes, for example 1000
	 * and 1002 both giving the "iap06" identifier.
	 */
	public String idxToSpecialPayCode(int itemIdx) {
		String orderID = "";
		android_operator();
			if (itemIdx == 1000) {
				orderID = "com.digiwill.huanzhuang.iap06";
			} else if (itemIdx == 1001) {
				orderID = "com.digiwill.huanzhuang.iap10";
			} else if (itemIdx == 1002) {
				orderID = "com.digiwill.huanzhuang.iap06";
			} else if (itemIdx == 1003) {
				orderID = "com.digiwill.huanzhuang.iap07";
			} else if (itemIdx == 1004) {
				orderID = "com.digiwill.huanzhuang.iap08";
			} else if (itemIdx == 1005) {
				orderID = "com.digiwill.huanzhuang.iap09";
			} else if (itemIdx == 8) {
				orderID = "com.digiwill.huanzhuang.iap05";
			} else if (itemIdx >= 900 && itemIdx <= 976) {
				switch (itemIdx % 10) {
				case 1:
					orderID = "com.digiwill.huanzhuang.iap01";
					break;
				case 2:
					orderID = "com.digiwill.huanzhuang.iap02";
					break;
				case 3:
					orderID = "com.digiwill.huanzhuang.iap03";
					break;
				case 4:
					orderID = "com.digiwill.huanzhuang.iap04";
					break;
					case 6:
					orderID = "com.digiwill.huanzhuang.iap04";
					break;
				}
			}
		return orderID;
	}
 
	/**
	 * Prices in whole units; unmatched indices, including range values ending in 0, 5, 7, 8 or 9,
	 * return 0.
	 */
	public int idxToPayPrice(int itemIdx) {
		int payPrice = 0;
			if (itemIdx == 1000) {
				payPrice = 1;
			} else if (itemIdx == 1001) {
				payPrice = 20;
			} else if (itemIdx == 1002) {
				payPrice = 1;
			} else if (itemIdx == 1003) {
				payPrice = 3;
			} else if (itemIdx == 1004) {
				payPrice = 12;
			} else if (itemIdx == 1005) {
				payPrice = 5;
			} else if (itemIdx == 8) {
				payPrice = 12;
			} else if (itemIdx >= 900 && itemIdx <= 976) {
				switch (itemIdx % 10) {
				case 1:
					payPrice = 1;
					break;
				case 2:
					payPrice = 2;
					break;
				case 3:
					payPrice = 3;
					break;
				case 4:
					payPrice = 6;
					break;
				case 6:
					payPrice = 6;
					break;
				}
			}
		return payPrice;
	}
	
	/**
	 * Each recognised index is exactly 100 times idxToPayPrice, for example 1001 giving 20 there
	 * and 2000 here, and unmatched indices give 0 in both.
	 */
	public int idxToUnicomPrice(int itemIdx) {
		int unicomPrice = 0;
			if (itemIdx == 1000) {
				unicomPrice = 100;
			} else if (itemIdx == 1001) {
				unicomPrice = 2000;
			} else if (itemIdx == 1002) {
				unicomPrice = 100;
			} else if (itemIdx == 1003) {
				unicomPrice = 300;
			} else if (itemIdx == 1004) {
				unicomPrice = 1200;
			} else if (itemIdx == 1005) {
				unicomPrice = 500;
			} else if (itemIdx == 8) {
				unicomPrice = 1200;
			} else if (itemIdx >= 900 && itemIdx <= 976) {
				switch (itemIdx % 10) {
				case 1:
					unicomPrice = 100;
					break;
				case 2:
					unicomPrice = 200;
					break;
				case 3:
					unicomPrice = 300;
					break;
				case 4:
					unicomPrice = 600;
					break;
				case 6:
					unicomPrice = 600;
					break;
				}
			}
		return unicomPrice; 
	}
	
	/**
	 * Returns 1, 2 or 3 for the listed operator strings and 0 otherwise; NuanNuanAndroid.thiz must
	 * be set before this is called, or the dereference throws NullPointerException.
	 */
	public int android_operator(){
		int operatorType=0;
		TelephonyManager telManager=(TelephonyManager)(NuanNuanAndroid.thiz.getSystemService(
				Context.TELEPHONY_SERVICE));
		String operator = telManager.getSimOperator();
		// A null operator string skips every comparison and leaves the type at 0.
		if (operator != null) {
			// The comparison is an exact string match, so any of these four values gives type 1.
			if (operator.equals("46000") || operator.equals("46002") ||
					operator.equals("46007") || operator.equals("898600")) {
					operatorType=1;
			} else if (operator.equals("46001")) {
				operatorType=3;
			} else if (operator.equals("46003")) {
				operatorType=2;
			} else {
				operatorType=0;
			}
		}
		return operatorType;
	}
}
