/*
 * Maps a purchase item index to a display name, an order code, a price and a pay code chosen by
 * SIM operator, and holds the currently selected index. Items are the fixed indexes 8 and 1000 to
 * 1005 plus the range 900 to 976, where the last decimal digit picks the tier. android_operator
 * reads the SIM operator through NuanNuanAndroid.thiz and returns 1, 2, 3 or 0, and only
 * idxToPaycode uses that result to pick a code table. An unknown index gives an empty string or
 * price 0.
 */
package com.alnelia.huanzhuang;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PayCodeUtils {
    /**
     * Stays -1 until setCurrentItemIdx is called; nothing else in this class reads it.
     */
    private int currentItemIdx = -1;

	private PayCodeUtils(){

	}

	private static PayCodeUtils instance;

	/**
	 * synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static PayCodeUtils getInstance(){
		if(instance == null) {
			instance = new PayCodeUtils();
		}
		return instance;
	}

	/**
	 * Returns 0 when the operator string is null or matches none of the listed codes;
	 * NuanNuanAndroid.thiz must already be set, or the service lookup cannot run.
	 */
	public int android_operator() {
			int type = 0;
			TelephonyManager telephonyManager = (TelephonyManager)NuanNuanAndroid.thiz.getSystemService(Context.TELEPHONY_SERVICE);

			String simOperator= telephonyManager.getSimOperator();
			
			if(simOperator!= null){
			if( simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007") || simOperator.equals("898600") ) {
				type = 1; //移动
			} else if(simOperator.equals("46001")) {
				type =3; //联通
			} else if(simOperator.equals("46003")) {
				type =2; //电信
			}
			}
			
			return type;
	
	}
	
	public int getCurrentItemIdx() {
		return currentItemIdx;
	}
	
	public String idxToPayItem(int idx) {
		String item = "";

        android_operator();
				
		if(idx == 1000) {
			item = "惊喜抽一次";			
		} else if(idx==1001) {
			item="暖暖私服";
		}else if(idx==1002) {
			item="惊喜抽一次";
		}else if(idx==1003) {
			item="超值五连抽";
		}else if(idx==1004) {
			item="12元礼包";
		}else if(idx==1005) {
			item="背景礼包";
		}else if(idx==8) {
			item="12元超折扣礼包";
		}else if(idx >= 900 && idx <=976) {
			switch(idx % 10) {				
			case 1:
				item = "1元区";
				break;
			case 2:
				item = "2元区";
				break;
			case 3:
				item = "3元区";
				break;
			case 4:
				item = "6元区";
				break;
			
			case 6:
				item = "6元区";
				break;
			 
				
			}
		} 
		return item;
	}
	
	public String idxToPayOrder(int idx) {
		
		String paycode="";
		
		// The operator result is discarded here, so the codes below do not depend on the SIM.
		android_operator();
			
			if(idx == 1000) {
				paycode = "19211";
			} else if(idx==1001) {
				paycode="19215";
			}else if(idx==1002) {
				paycode="19211";
			}else if(idx==1003) {
				paycode="19212";
			}else if(idx==1004) {
				paycode="19213";
			}else if(idx==1005) {
				paycode="19214";}
			else if(idx==8) {
				paycode="19210";}
			else if(idx >= 900 && idx <=976) {
				switch(idx % 10) {				
				case 1:
					paycode = "19206";
					break;
				case 2:
					paycode = "19207";
					break;
				case 3:
					paycode = "19208";
					break;
				case 4:
					paycode = "19208";
					break;
				case 6:
					paycode = "19208";
					break;
				}
			}
		
		return paycode;
	}
	
	public String idxToPaycode(int idx) {
		
		String paycode="";
		
		// Operators 1 and 3 share the three-digit table, 2 uses the TOOL-prefixed table, and 0
		// falls through to the same five-digit codes idxToPayOrder returns.
		int operater=android_operator();
		
				
		if(operater==1){
			if(idx == 1000) {
				paycode = "006";
			} else if(idx==1001) {
				paycode="010";
			}else if(idx==1002) {
				paycode="006";
			}else if(idx==1003) {
				paycode="007";
			}else if(idx==1004) {
				paycode="008";
			}else if(idx==1005) {
				paycode="009";}
			else if(idx==8) {
				paycode="005";}
			else if(idx >= 900 && idx <=976) {
				switch(idx % 10) {				
				case 1:
					paycode = "001";
					break;
				case 2:
					paycode = "002";
					break;
				case 3:
					paycode = "003";
					break;
				case 4:
					paycode = "004";
					break;
				
				case 6:
					paycode = "004";
					break;
				
				}
			}
		}else if(operater==2) {
			if(idx == 1000) {
				paycode = "TOOL6";
			} else if(idx==1001) {
				paycode="TOOL10";
			}else if(idx==1002) {
				paycode="TOOL6";
			}else if(idx==1003) {
				paycode="TOOL7";
			}else if(idx==1004) {
				paycode="TOOL8";
			}else if(idx==1005) {
				paycode="TOOL9";}
			else if(idx==8) {
				paycode="TOOL5";}
			else if(idx >= 900 && idx <=976) {
				switch(idx % 10) {
				case 1:
					paycode = "TOOL1";
					break;
				case 2:
					paycode = "TOOL2";
					break;
				case 3:
					paycode = "TOOL3";
					break;
				case 4:
					paycode = "TOOL4";
					break;
				
				case 6:
					paycode = "TOOL4";
					break;
				}
		}
		}else if(operater==3) {
			if(idx == 1000) {
				paycode = "006";
			} else if(idx==1001) {
				paycode="010";
			}else if(idx==1002) {
				paycode="006";
			}else if(idx==1003) {
				paycode="007";
			}else if(idx==1004) {
				paycode="008";
			}else if(idx==1005) {
				paycode="009";}
			else if(idx==8) {
				paycode="005";}
			else if(idx >= 900 && idx <=976) {
				switch(idx % 10) {				
				case 1:
					paycode = "001";
					break;
				case 2:
					paycode = "002";
					break;
				case 3:
					paycode = "003";
					break;
				case 4:
					paycode = "004";
					break;
				case 6:
					paycode = "004";
					break;
				}
			}
	}else{
			
			if(idx == 1000) {
				paycode = "19211";
			} else if(idx==1001) {
				paycode="19215";
			}else if(idx==1002) {
				paycode="19211";
			}else if(idx==1003) {
				paycode="19212";
			}else if(idx==1004) {
				paycode="19213";
			}else if(idx==1005) {
				paycode="19214";}
			else if(idx==8) {
				paycode="19210";}
			else if(idx >= 900 && idx <=976) {
				switch(idx % 10) {				
				case 1:
					paycode = "19206";
					break;
				case 2:
					paycode = "19207";
					break;
				case 3:
					paycode = "19208";
					break;
				case 4:
					paycode = "19208";
					break;
				case 6:
					paycode = "19208";
					break;
				}
			}
		
		}
			
		
		
		return paycode;
	}
	
	
	
	/**
	 * The price does not depend on the operator; e.g. 1003 gives 3, 953 gives 3 and 955 gives 0.
	 */
	public int idxToPayprice(int idx) {
		
		int price = 0;
		
		if(idx == 1000) {
			price = 1;
		} else if(idx==1001) {
			price=20;
		}else if(idx==1002) {
			price=1;
		}else if(idx==1003) {
			price=3;
		}else if(idx==1004) {
			price=12;
		}else if(idx==1005) {
			price=5;}
		else if(idx==8) {
			price=12;}
		
		else if(idx >= 900 && idx <=976) {
			switch(idx % 10) {				
			case 1:
				price = 1;
				break;
			case 2:
				price = 2;
				break;
			case 3:
				price = 3;
				break;
			case 4:
				price = 6;
				break;
			
			case 6:
				price = 6;
				break;

			}
		}
		
		return price;
	}
	
	/**
	 * Stores the index without any range check.
	 */
	public void setCurrentItemIdx(int idx) {
		currentItemIdx = idx;
	}
}
